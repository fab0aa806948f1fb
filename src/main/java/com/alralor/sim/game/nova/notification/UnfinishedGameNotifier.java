/*
 * Posts the reminder for an unfinished daily game under notification id 1 and logs a show event.
 * The notification has the app name and a fixed string resource, and a tap opens
 * UnityPlayerActivity with the DAILY_UNFINISHED extra. It is built like the daily-challenge
 * notification, but its text never varies.
 */
package com.alralor.sim.game.nova.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.UnityPlayerActivity;
import com.alralor.sim.game.nova.analytics.AnalyticsHelper;

public class UnfinishedGameNotifier {

    public static void showUnfinishedGameNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_sbar_daily_challenge);//设置通知小ICON

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(icon);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.daily_unfinished_desc));
        Intent intent = new Intent(context,UnityPlayerActivity.class);
        intent.putExtra("DAILY_UNFINISHED", true);
        // Same request code 0 and FLAG_UPDATE_CURRENT as the daily-challenge notifier, so both
        // share one PendingIntent for UnityPlayerActivity and this call replaces its extras with
        // DAILY_UNFINISHED alone.
        PendingIntent contentIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();


        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // The priority field only exists from Jelly Bean, hence the version check; it is set on
        // the built Notification after build().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){

            notification.priority = Notification.PRIORITY_MAX;
        }

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.notify(1,notification);
        AnalyticsHelper.getInstance(context).sendEvent("unfinished_game", "notification", "show");
    }
}
