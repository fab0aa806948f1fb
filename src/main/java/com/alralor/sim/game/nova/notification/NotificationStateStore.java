/*
 * Stores, per notification id in the private "cash" preferences, whether that notification is
 * showing, stamping the current time only when it is set to showing, so clearing the flag keeps
 * the last stamp.
 */
package com.alralor.sim.game.nova.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationStateStore {
    public static void setNotificationShowing(Context context, int notificationId, boolean show) {
        SharedPreferences prefs = context.getSharedPreferences("cash", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_showing_notification_" + notificationId, show);
        if (show) {
            editor.putLong("show_notification_time_" + notificationId, System.currentTimeMillis());
        }
        editor.apply();
    }
}
