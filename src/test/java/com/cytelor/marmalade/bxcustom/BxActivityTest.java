/*
 * Robolectric tests that drive BxActivity as Android and the player would, against the stubbed
 * Play services whose client keeps scores, achievements and stats in memory. Each test starts with
 * launch, calls the activity's googleServices methods, answers the sign-in screens it opens with
 * answer and reads opened screens with nextScreen. Together they pin the expected rules: requests
 * made signed out wait for sign-in, a cancelled sign-in drops them, and progress sent signed out
 * is not kept.
 */
package com.cytelor.marmalade.bxcustom;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.BxLanguage.BxLanguage;
import com.google.android.gms.games.stats.PlayerStats;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BxActivityTest
{
    private ActivityController<BxActivity> controller;
    private BxActivity activity;
    /**
     * Taken from the test's own Robolectric application, so notifications from another test are
     * not seen.
     */
    private final NotificationManager notifications = getApplication().getSystemService(NotificationManager.class);

    /**
     * Installing a package named com.google.android.gms lets a package-manager lookup for Play
     * services succeed, as in Utils.checkAvaiability; it must happen before setup, which runs
     * create, start and resume.
     */
    private void launch(boolean withPlayServices)
    {
        if (withPlayServices)
        {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(getApplication().getPackageManager()).installPackage(gms);
        }
        controller = Robolectric.buildActivity(BxActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Idles first so posted work, such as stats results from the PendingResult stub, has run; then
     * takes the next screen started for a result, each only once, or null when none is left.
     */
    private IntentForResult nextScreen()
    {
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Only sign-in screens, code 9001 as in BaseGameActivity.RC_SIGN_IN, are answered; there OK
     * connects the client and any other code counts as a failed sign-in.
     */
    private void answer(IntentForResult signIn, int resultCode)
    {
        assertEquals(9001, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, resultCode, null);
    }

    private void signIn()
    {
        activity.googleServicesSignIn();
        answer(nextScreen(), RESULT_OK);
    }

    private void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Copies the current configuration so only orientation and locale change; Robolectric calls
     * onConfigurationChanged if the activity declares it handles the change, else recreates the
     * activity.
     */
    private void changeConfiguration(int orientation, Locale locale)
    {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        config.setLocale(locale);
        controller.configurationChange(config);
    }

    @Test
    public void launchSetsUpTheGameAndDestroyEndsIt()
    {
        // Posted before launch, so the empty list checked afterwards shows that launch clears
        // earlier notifications.
        notifications.notify(1, new Notification());
        launch(true);
        assertEquals(15, activity.getApiClient().getClients());
        assertSame(activity, BxActivity.singleton);
        assertTrue(BxActivity.isAppRunning());
        assertEquals(View.INVISIBLE, activity._mPlusOneMediumButton.getVisibility());
        assertTrue((activity.findViewById(android.R.id.content).getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        controller.pause().stop().destroy();
        assertFalse(BxActivity.isAppRunning());
    }

    @Test
    public void onlyPortraitIsForcedBackToLandscape()
    {
        launch(true);
        changeConfiguration(Configuration.ORIENTATION_LANDSCAPE, Locale.getDefault());
        // Landscape leaves the request unspecified; only portrait makes the activity ask for
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        changeConfiguration(Configuration.ORIENTATION_PORTRAIT, Locale.getDefault());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void signInAnsweredOkSignsInAndSignOutSignsOut()
    {
        launch(true);
        signIn();
        assertTrue(activity.isGoogleServicesSignedIn());
        assertTrue(activity.getGoogleApiClient().isConnected());
        activity.googleServicesSignOut();
        assertFalse(activity.isGoogleServicesSignedIn());
    }

    @Test
    public void withoutPlayServicesNoSignInBeginsAndTheRequestStaysRecorded()
    {
        launch(false);
        // With no Play services no clients are requested and no sign-in or screen opens, yet the
        // leaderboard request stays flagged.
        assertEquals(0, activity.getApiClient().getClients());
        activity.googleServicesSignIn();
        activity.googleServicesShowLeaderboard("board");
        assertNull(nextScreen());
        assertTrue(activity._googlePlayLeaderboardRequested);
    }

    @Test
    public void cancelledSignInDropsEveryPendingRequest()
    {
        launch(true);
        activity.googleServicesShowLeaderboard("board");
        activity.googleServicesShowAchievements();
        IntentForResult first = nextScreen(), second = nextScreen();
        answer(first, RESULT_CANCELED);
        // OK after the cancel still opens nothing: the failure dropped both requests instead of
        // leaving them for a later success.
        answer(second, RESULT_OK);
        assertNull(nextScreen());
    }

    @Test
    public void leaderboardOpensWhenSignedInOrOnceSignInSucceeds()
    {
        launch(true);
        activity.googleServicesShowLeaderboard("board");
        answer(nextScreen(), RESULT_OK);
        IntentForResult screen = nextScreen();
        assertEquals(22222, screen.requestCode);
        assertEquals("board", screen.intent.getStringExtra("leaderboardId"));
        // Now signed in, a request opens the leaderboard directly, with no sign-in screen first.
        activity.googleServicesShowLeaderboard("other");
        assertEquals("other", nextScreen().intent.getStringExtra("leaderboardId"));
    }

    @Test
    public void allLeaderboardsOpenWhenSignedInOrOnceSignInSucceeds()
    {
        launch(true);
        activity.googleServicesShowLeaderboards();
        answer(nextScreen(), RESULT_OK);
        assertEquals(33333, nextScreen().requestCode);
        activity.googleServicesShowLeaderboards();
        assertEquals(33333, nextScreen().requestCode);
    }

    @Test
    public void pendingAchievementsOpenAfterAPendingLeaderboard()
    {
        launch(true);
        activity.googleServicesShowAchievements();
        activity.googleServicesShowLeaderboard("board");
        // Achievements are asked for first, yet the leaderboard screen, code 22222, is expected
        // ahead of the achievements screen, code 11111.
        IntentForResult first = nextScreen(), second = nextScreen();
        answer(first, RESULT_OK);
        assertEquals(22222, nextScreen().requestCode);
        answer(second, RESULT_OK);
        assertEquals(11111, nextScreen().requestCode);
    }

    @Test
    public void achievementProgressIsRecordedOnlyWhenSignedIn()
    {
        launch(true);
        activity.googleServicesUnlockAchievement("early");
        signIn();
        activity.googleServicesUnlockAchievement("first");
        activity.googleServicesUnlockIncrementalAchievement("steps", 2);
        // The stub adds steps, 2 + 3 = 5, and the screen carries each state as a string; the
        // unlock sent before sign-in is expected to be missing.
        activity.googleServicesUnlockIncrementalAchievement("steps", 3);
        activity.googleServicesShowAchievements();
        Bundle shown = nextScreen().intent.getExtras();
        assertEquals("unlocked", shown.getString("first"));
        assertEquals("5", shown.getString("steps"));
        assertFalse(shown.containsKey("early"));
    }

    @Test
    public void scoresAreRecordedOnlyWhenSignedIn()
    {
        launch(true);
        // The stub keeps the larger score, so a 500 recorded before sign-in would still show;
        // seeing 120 proves it was dropped.
        activity.googleServicesSubmitScore("board", 500);
        signIn();
        activity.googleServicesSubmitScore("board", 120);
        activity.googleServicesShowLeaderboard("board");
        assertEquals(120L, nextScreen().intent.getSerializableExtra("score"));
    }

    @Test
    public void plusOneShowsHidesAndOpensTheStoreUrlsPlusOneScreen()
    {
        launch(true);
        activity.googleServicesShowPlusOne();
        assertEquals(View.VISIBLE, activity._mPlusOneMediumButton.getVisibility());
        activity._mPlusOneMediumButton.performClick();
        IntentForResult screen = nextScreen();
        assertEquals(0, screen.requestCode);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.puzzleapp", screen.intent.getStringExtra("url"));
        activity.googleServicesHidePlusOne();
        assertEquals(View.INVISIBLE, activity._mPlusOneMediumButton.getVisibility());
    }

    @Test
    public void playerStatsLoadLaterAndAFailedLoadKeepsThem()
    {
        launch(true);
        assertEquals(99900, activity.playerStatsGetSpendProbability());
        signIn();
        activity.getGoogleApiClient().playerStats = new PlayerStats(0.237F, 0.5F, 3, 12, 240.5F, 0.1F, 2, 0.75F, 0.3F, 4.99F);
        activity.googleServicesCheckPlayerStats();
        // Until a load is delivered the getters give 99900, even right after the check, since the
        // stub posts the result to the main looper.
        assertEquals(99900, activity.playerStatsgetDaysSinceLastPlayed());
        idle();
        int[] loaded = { activity.playerStatsGetSpendProbability(), activity.playerStatsgetHighSpenderProbability(),
                activity.playerStatsgetDaysSinceLastPlayed(), activity.playerStatsgetNumberOfSessions(),
                activity.playerStatsgetAverageSessionLength(), activity.playerStatsgetChurnProbability(),
                activity.playerStatsgetNumberOfPurchases(), activity.playerStatsgetSessionPercentile(),
                activity.playerStatsgetSpendPercentile(), activity.playerStatsgetTotalSpendNext28Days() };
        // Each stat comes back times 100 as an int: 0.237 gives 24, so values are rounded rather
        // than cut, and 3 days give 300.
        assertEquals("[24, 50, 300, 1200, 24050, 10, 200, 75, 30, 499]", java.util.Arrays.toString(loaded));
        activity.googleServicesSignOut();
        // Signed out, the stub's load fails and the earlier values, such as 24, are kept.
        activity.googleServicesCheckPlayerStats();
        idle();
        assertEquals(24, activity.playerStatsGetSpendProbability());
    }

    @Test
    public void savedGamesSelectOpensTheSavedGamesScreenOnlyWhenSignedIn()
    {
        launch(true);
        // Signed out, this must open nothing and not throw, though the snapshots stub throws for
        // an unconnected client.
        activity.savedGamesSelect();
        assertNull(nextScreen());
        signIn();
        activity.savedGamesSelect();
        IntentForResult screen = nextScreen();
        assertEquals(9002, screen.requestCode);
        assertEquals("Saved Games", screen.intent.getStringExtra("title"));
        assertTrue(screen.intent.getBooleanExtra("allowAddButton", false) && screen.intent.getBooleanExtra("allowDelete", false));
        // -1 is Snapshots.DISPLAY_LIMIT_NONE, no limit on how many saved games are shown.
        assertEquals(-1, screen.intent.getIntExtra("maxSnapshots", 0));
    }

    @Test
    public void gameLanguageFollowsTheDevicesLanguage()
    {
        launch(true);
        // With the default locale en_US, BxLanguage's split at the underscore gives en.
        assertEquals("en", BxLanguage.getDefaultLanguage());
        // The JVM default changes too, since BxLanguage reads Locale.getDefault; the same activity
        // must survive the change, so it handles the configuration itself.
        Locale.setDefault(Locale.FRENCH);
        changeConfiguration(Configuration.ORIENTATION_LANDSCAPE, Locale.FRENCH);
        assertSame(activity, controller.get());
        assertEquals("fr", BxLanguage.getDefaultLanguage());
    }

    @Test
    public void reminderIsSetAtPausePostedOnlyWhenTheGameIsNotRunningAndClearedAtLaunch() throws Exception
    {
        launch(true);
        // Two pauses leave one alarm: InitGameNotificationsService always builds an equal
        // PendingIntent with FLAG_UPDATE_CURRENT, and AlarmManager.set replaces an alarm for an
        // equal PendingIntent.
        controller.pause().resume().pause();
        AlarmManager alarms = getApplication().getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime, 60000);
        // Fired while paused, it posts nothing, so the game still counts as running until destroy.
        alarm.operation.send();
        idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        controller.stop().destroy();
        // After destroy the same alarm posts one notification, which the next launch clears.
        alarm.operation.send();
        idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        launch(true);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
