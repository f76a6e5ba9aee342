/*
 * Handles the broadcast from the reminder alarm: unless BxActivity reports the game running, it
 * posts a notification titled with the app's label, whose tap opens BxActivity.
 */
package com.boxit.gameNotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytelor.marmalade.bxcustom.BxActivity;

/**
 * Posts the reminder when the alarm fires, only while the game is not running.
 */
public class GameNotificationsReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The alarm is not set again here, so a reminder that fires during play is dropped.
        if (BxActivity.isAppRunning())
            return;

        // The text is found by resource name at run time; without a notification_text string the
        // id is 0 and getString throws.
        int textId = context.getResources().getIdentifier("notification_text", "string", context.getPackageName());
        PendingIntent launch = PendingIntent.getActivity(context, 0, new Intent(context, BxActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(context.getString(textId))
                .setContentIntent(launch)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
    }
}
