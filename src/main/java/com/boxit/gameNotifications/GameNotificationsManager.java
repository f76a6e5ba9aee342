package com.boxit.gameNotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cytelor.marmalade.LoaderActivity;

public class GameNotificationsManager
{
    /**
     * Sets the reminder's alarm a day from now; the one PendingIntent is updated, so each call
     * moves the alarm rather than adding one.
     */
    public static void InitGameNotificationsService()
    {
        // Uses the engine activity's static reference, so this must run after that activity
        // exists.
        Activity activity = LoaderActivity.m_Activity;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, new Intent(activity, GameNotificationsReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so a reminder due while it sleeps is delivered at the next
        // wake.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
