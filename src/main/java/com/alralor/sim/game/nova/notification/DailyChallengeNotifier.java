/*
 * Posts the daily-challenge system notification. It uses the app name as the title and takes its
 * text from UserNotificationManager. A tap opens UnityPlayerActivity with one extra marking a
 * daily-challenge launch and another saying whether a lucky spin applies. It then posts under
 * DailyReminderReceiver.NOTIFICATION_ID, replacing any notification still shown with that id, and
 * logs a show event.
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

public class DailyChallengeNotifier {

    public static void showDailyChallengeNotification(Context context) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_sbar_daily_challenge);//设置通知小ICON

         Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(icon);
        // Auto-cancel removes the notification from the shade once it is tapped.
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(UserNotificationManager.getNotificationText(context));
        Intent intent = new Intent(context,UnityPlayerActivity.class);
        intent.putExtra("DAILY_CHALLENGE", true);
        intent.putExtra("LUCKY_SPIN", UserNotificationManager.isLuckySpin());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every such intent for UnityPlayerActivity
        // share one PendingIntent, whose extras the latest call replaces; UnfinishedGameNotifier
        // builds the same kind, so whichever notifier ran last decides the extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();


        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){

            notification.priority = Notification.PRIORITY_MAX;
        }

        NotificationManager   nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.notify(DailyReminderReceiver.NOTIFICATION_ID,notification);
        AnalyticsHelper.getInstance(context).sendEvent("daily_challenge", "notification_fix", "show");
    }
}
