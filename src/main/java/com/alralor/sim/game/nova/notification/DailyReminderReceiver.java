package com.alralor.sim.game.nova.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.alralor.sim.game.nova.notification.floating.FloatingNotificationDialog;

/**
 * Woken by the alarm the app sets when it starts: shows the daily challenge reminder when
 * UserNotificationManager says so, as a floating dialog where the app may draw over other apps,
 * else as a notification, and records it.
 */
public class DailyReminderReceiver extends BroadcastReceiver {
    static final int NOTIFICATION_ID = 1;

    /** Sets the hourly alarm that wakes this receiver. */
    public static void schedule(Context context) {
        PendingIntent operation = PendingIntent.getBroadcast(context, 0,
                new Intent(context, DailyReminderReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, operation);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!UserNotificationManager.shouldShowNotification(context)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            new FloatingNotificationDialog(context.getApplicationContext()).show();
        } else {
            DailyChallengeNotifier.showDailyChallengeNotification(context);
        }
        NotificationStateStore.setNotificationShowing(context, NOTIFICATION_ID, true);
    }
}
