/*
 * Registers an inexact repeating alarm that broadcasts to the given receiver class once an hour,
 * first firing about an hour after the call.
 */
package com.fw.basemodules.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler {
    /** Sets an hourly (inexact) alarm that wakes the receiver. */
    public static void hourly(Context context, Class<?> receiver) {
        // With request code 0 and no flags, a second call for the same receiver yields a matching
        // PendingIntent, so AlarmManager replaces the alarm rather than adding one.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, receiver), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, operation);
    }
}
