/*
 * Runs BxActivity under Robolectric as a command-line program: main hands its arguments to a JUnit
 * run of this class, whose run test launches the activity with Play services installed and
 * performs each argument as a step. A step is either a fixed action such as ok, pause or stats, or
 * an IGooglePlayServices method called by reflection. report prints what the activity shows after
 * launch and after each step, and remembers the last screen for ok and cancel.
 */
package com.cytelor.marmalade.bxcustom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.BxLanguage.BxLanguage;
import com.dorvolio.IGooglePlayServices;
import com.google.android.gms.games.stats.PlayerStats;

import java.lang.reflect.Method;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: runs BxActivity in Robolectric as Android would, on a device with
 * Play services, then each argument as the game or the player would, printing what follows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    private ActivityController<BxActivity> controller;
    private IntentForResult lastScreen;

    public static void main(String[] args)
    {
        // JUnitCore builds the class itself and passes no arguments, so they travel as one
        // space-joined property.
        System.setProperty("launcher.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception
    {
        ShadowLog.stream = System.out;
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        controller = Robolectric.buildActivity(BxActivity.class).setup();
        System.out.println("== launch");
        report();
        // Split on whitespace; with no arguments this yields one empty string, which isEmpty
        // skips.
        for (String step : System.getProperty("launcher.args", "").trim().split("\\s+"))
            if (!step.isEmpty())
            {
                System.out.println("== " + step);
                // A step such as googleServicesShowLeaderboard:board splits into the name and its
                // values.
                run(step.split(":"));
                report();
            }
    }

    private void run(String[] step) throws Exception
    {
        BxActivity activity = controller.get();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        switch (step[0])
        {
            case "ok":
            case "cancel":
                // Answers the last reported screen by its intent, whatever it was; before any
                // screen has been reported lastScreen is null and the step fails.
                shadowOf(activity).receiveResult(lastScreen.intent, step[0].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                return;
            case "click":
                activity._mPlusOneMediumButton.performClick();
                return;
            case "portrait":
                config.orientation = Configuration.ORIENTATION_PORTRAIT;
                controller.configurationChange(config);
                return;
            // Both the JVM default and the configuration change, since BxLanguage takes its
            // language from Locale.getDefault.
            case "locale":
                Locale.setDefault(new Locale(step[1]));
                config.setLocale(Locale.getDefault());
                controller.configurationChange(config);
                return;
            case "pause":
                controller.pause();
                return;
            case "destroy":
                controller.pause().stop().destroy();
                return;
            case "alarm":
                AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                shadowOf(alarms).getNextScheduledAlarm().operation.send();
                return;
            case "stats": // the Play Games server's stats for the player
                // Ten values in PlayerStats constructor order; counts are parsed as floats and
                // cast, so 3.7 gives 3. The activity only sees them at its next stats load.
                float[] v = new float[10];
                for (int i = 0; i < 10; i++)
                    v[i] = Float.parseFloat(step[i + 1]);
                activity.getGoogleApiClient().playerStats = new PlayerStats(v[0], v[1], (int) v[2], (int) v[3], v[4], v[5], (int) v[6], v[7], v[8], v[9]);
                return;
        }
        // Otherwise the first IGooglePlayServices method, in getMethods order, with this name and
        // as many parameters as values is called on the activity.
        for (Method method : IGooglePlayServices.class.getMethods())
            if (method.getName().equals(step[0]) && method.getParameterCount() == step.length - 1)
            {
                Object[] args = new Object[step.length - 1];
                for (int i = 0; i < args.length; i++)
                {
                    Class<?> type = method.getParameterTypes()[i];
                    // int and long parameters are parsed from the text, others take it as is; text
                    // that does not parse throws NumberFormatException.
                    args[i] = type == int.class ? Integer.valueOf(step[i + 1]) : type == long.class ? (Object) Long.valueOf(step[i + 1]) : step[i + 1];
                }
                Object result = method.invoke(activity, args);
                if (method.getReturnType() != void.class)
                    System.out.println("  returned " + result);
                return;
            }
        // Also reached for a known name with the wrong count of values.
        throw new IllegalArgumentException("unknown step " + step[0]);
    }

    private void report()
    {
        // Idles first so results posted to the main looper have been delivered before printing.
        shadowOf(Looper.getMainLooper()).idle();
        BxActivity activity = controller.get();
        // Drains every screen started since the last report; the loop's update leaves the last one
        // printed in lastScreen.
        for (IntentForResult screen; (screen = shadowOf(activity).getNextStartedActivityForResult()) != null; lastScreen = screen)
            System.out.println("  screen " + screen.intent.getAction() + " " + screen.intent.getExtras() + " request code " + screen.requestCode);
        System.out.println("  +1 button " + (activity._mPlusOneMediumButton.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", requested orientation " + activity.getRequestedOrientation() + ", language " + BxLanguage.getDefaultLanguage());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications())
            System.out.println("  notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
