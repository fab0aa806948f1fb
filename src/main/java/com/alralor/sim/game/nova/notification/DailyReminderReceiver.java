package com.alralor.sim.game.nova.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.alralor.sim.game.nova.notification.floating.FloatingNotificationDialog;
import com.fw.basemodules.util.AlarmScheduler;

/**
 * Woken by the alarm the app sets when it starts: shows the daily challenge reminder when
 * UserNotificationManager says so, as a floating dialog where the app may draw over other apps,
 * else as a notification, and records it.
 */
public class DailyReminderReceiver extends BroadcastReceiver {
    static final int NOTIFICATION_ID = 1;

    /** Sets the hourly alarm that wakes this receiver. */
    public static void schedule(Context context) {
        AlarmScheduler.hourly(context, DailyReminderReceiver.class);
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
