/*
 * Turns push payloads into stored messages and system notifications, and carries out the link a
 * message names. handlePushData parses the payload into a PushMessage, drops id 0, and on the
 * offline path skips any id isNewMessage does not report as new, saves the rest with saveMessage,
 * and dispatches only when push is enabled. dispatchMessage hands type 3 (with a url) and type 4
 * to the AlarmHandler as Message what 1 and 2, and otherwise posts through showNotification,
 * loading imgUrl with Picasso first. saveMessage and readMessage share the message table's column
 * names, and showAdNotification posts a notification built from a NativeAd.
 */
package com.fw.basemodules.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.AppConfig;
import com.fw.basemodules.R;
import com.fw.basemodules.ad.nativead.AdTypeResolver;
import com.fw.basemodules.animal.ButterflyNoPadding;
import com.fw.basemodules.ptoer.PushAlarmReceiver.AlarmHandler;
import com.fw.basemodules.ptoer.PushNotificationReceiver;
import com.fw.basemodules.utils.DeviceInfo;
import com.fw.basemodules.util.TimeFormatter;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushNotifier {
    public static void handlePushData(AlarmHandler handler, Context context,
            String data, boolean isOnline) {
        try {
            // Any exception thrown while parsing, checking, storing or dispatching is caught below
            // and only printed, so a bad payload ends the call without notice.
            PushMessage message = new PushMessage(data);

            if (message.msgId == 0)
                return;

            // When isOnline is true the parsed message is neither stored nor shown. The newness
            // check must run before saveMessage, since the saved row would otherwise make every
            // message look already seen.
            if (!isOnline) {
                if (!isNewMessage(context, message.msgId))
                    return;

                boolean pushEnabled = DeviceInfo.isPushEnabled(context);
                // The message is stored even when push is disabled, with is_notified recording
                // whether it went on to dispatch.
                saveMessage(context, message, pushEnabled);
                if (pushEnabled)
                    dispatchMessage(context, message, handler);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dispatchMessage(final Context context,
            final PushMessage pushMessage, AlarmHandler handler) {
        // A type-3 message with an empty url does not reach the handler but falls through to the
        // notification branches: type 3 with url "" and imgUrl "" ends in showNotification with no
        // large icon.
        if (pushMessage.type == 3
                && !TextUtils.isEmpty(pushMessage.url)) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = pushMessage;
            handler.sendMessage(msg);
        } else if (pushMessage.type == 4) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = pushMessage;
            handler.sendMessage(msg);
        } else if (TextUtils.isEmpty(pushMessage.imgUrl)) {
            showNotification(context, pushMessage, null);
        } else {
            // Here the notification is not posted directly; it waits for the image load and is
            // posted from the Target callbacks.
            Picasso.with(context).load(pushMessage.imgUrl)
                    .into(new Target() {
                    	// A message without an image link, or whose image fails to load, is
                    	// posted without the large icon.
                    	@Override
                    	public void onBitmapFailed(Drawable errorDrawable) {
                    	    showNotification(context, pushMessage, null);
                    	}
                    	@Override
                    	public void onPrepareLoad(Drawable placeHolderDrawable) {
                    	}
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap,
                                Picasso.LoadedFrom from) {
                            showNotification(context,
                                    pushMessage, bitmap);
                        }

                    });
        }
    }

	public static void performAction(final Context context,
			final PushMessage message, boolean userResponse, boolean report) {
		if (message == null) {
			return;
		}

		// Type 1 opens the url, type 2 opens the store with the url, type 3 launches through
		// launchAction, and any other type takes no action here.
		switch (message.type) {
		case 1:
			DeviceInfo.openUrl(context, message.url);
			break;
		case 2:
			DeviceInfo.openStore(context, message.url);
			break;
		case 3:
			launchAction(context, message);
			break;
		default:
			break;
		}

		if (report) {
			ExecutorService reporter = Executors.newSingleThreadExecutor();
			reporter.execute(new Runnable() {
                public void run () {
                }
            });
			reporter.shutdown();
		}
	}

    private static void launchAction(Context context, PushMessage message) {
          if (context == null || message == null)
	     return;
          ButterflyNoPadding.launch(context, null,
                message.url, message.extraInt, 101,
                1, false, true);
    }

    public static void updateMessageStatus(Context context,
            int messageId, boolean read) {
        ContentValues values = new ContentValues();
        // status 1 marks the message read and 0 unread; it is the same column saveMessage fills
        // from message.status.
        values.put(
                "status",
                read ? 1 : 0);
        // Rows are matched on msgid, compared against the id written as quoted text.
        MessageDatabase.getDatabase(context).update(
                MessageDatabase.getTable(context),
                values, "msgid = '" + messageId + "'", null);
    }

    public static void saveMessage(Context context,
            PushMessage message, boolean isNotified) {
        // Column names here must match those readMessage reads. appName and extraInt are not
        // stored, so a message rebuilt by readMessage does not get them back, and is_notified is
        // written but never read there.
        ContentValues values = new ContentValues();
        values.put("msgid",
                message.msgId);
        values.put("type",
                message.type);
        values.put("url",
                message.url);
        values.put("title",
                message.title);
        values.put("body",
                message.body);
        values.put("timestamp",
                message.timestamp);
        values.put("status",
                message.status);
        values.put("imgurl",
                message.imgUrl);
        values.put("extras",
                message.extras);
        values.put("is_notified",
                isNotified ? 1 : 0);
        MessageDatabase.getDatabase(context).insert(
                MessageDatabase.getTable(context),
                values);
    }

    public static PushMessage readMessage(
            Context context, Cursor cursor) {
        // The cursor must already sit on a row; getColumnIndexOrThrow throws
        // IllegalArgumentException when a column is missing from the query.
        PushMessage message = new PushMessage();

        message.msgId = cursor.getInt(cursor
                .getColumnIndexOrThrow("msgid"));
        message.type = cursor.getInt(cursor
                .getColumnIndexOrThrow("type"));
        message.url = cursor
                .getString(cursor.getColumnIndexOrThrow("url"));
        message.title = cursor
                .getString(cursor.getColumnIndexOrThrow("title"));
        message.body = cursor
                .getString(cursor.getColumnIndexOrThrow("body"));
        message.timestamp = cursor.getLong(cursor
                .getColumnIndexOrThrow("timestamp"));
        message.status = cursor.getInt(cursor
                .getColumnIndexOrThrow("status"));
        message.imgUrl = cursor.getString(cursor
                .getColumnIndexOrThrow("imgurl"));
        message.extras = cursor.getString(cursor
                .getColumnIndexOrThrow("extras"));
        return message;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotification(Context context,
            PushMessage message, Bitmap bitmap) {
        // The explicit class name delivers the broadcast only to PushNotificationReceiver in this
        // package.
        Intent intent = new Intent(
                "com.fw.android.PUSH_NOTIFICATION_ACTION_CLICK");
        intent.setClassName(context.getPackageName(),
                PushNotificationReceiver.class.getName());

        // The title and the link are encoded, and '%' is left as is in the link so an already
        // escaped link is not escaped twice. The appName goes in raw.
        Uri data = Uri.parse("push://msg?id=" + message.msgId
                + "&linkType=" + message.type + "&title=" + Uri.encode(message.title)
                + "&appName=" + message.appName + "&link="
                + Uri.encode(message.url, "%"));
        intent.setData(data);

        // Intents that differ in data are distinct for PendingIntent matching, so each message id
        // gets its own PendingIntent even with request code 0.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);

        mBuilder.setContentIntent(pIntent)
                .setSmallIcon(
                        AppConfig.getInstance(context).getSmallIcon())
                .setLargeIcon(bitmap)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(message.title)
                .setContentText(message.body).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH);

        Notification notification = mBuilder.build();
        // The light flag is ORed onto whatever flags the builder produced, so it is added after
        // build.
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The message id doubles as the notification id, so a second notification for the same id
        // replaces the first.
        nm.notify(message.msgId, notification);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showAdNotification(Context context,
           PushMessage message, NativeAd nativeAd) {
	   if(message == null || nativeAd == null)
		return;
        Intent intent = new Intent(
                "com.fw.android.PUSH_NOTIFICATION_ACTION_CLICK");
        intent.setClassName(context.getPackageName(),
                PushNotificationReceiver.class.getName());

        Uri data = Uri.parse("push://msg?id=" + message.msgId
                + "&linkType=" + message.type + "&title=" + Uri.encode(message.title)
		        + "&appName=" + message.appName
		        + "&extra_int=" + message.extraInt
                + "&link=" + Uri.encode(message.url, "%"));
        intent.setData(data);

        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Picasso's get() loads synchronously and refuses the main thread, so this method must run
        // on a background thread; each failed image load is printed and the notification goes out
        // without that image.
        Bitmap iconBitmap = null;
        NativeAd.Image icon = nativeAd.getAdIcon();
        if (icon != null) {
            try {
                iconBitmap = Picasso.with(context).load(icon.getUrl()).get();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);

        mBuilder.setContentIntent(pIntent)
                .setSmallIcon(R.drawable.ic_notify_fb_ad_tag)
                .setLargeIcon(iconBitmap)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(nativeAd.getAdTitle())
                .setContentText(nativeAd.getAdBody()).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH);
        // Only when resolve returns 1 is the collapsed view replaced with the small-cover layout
        // holding the title and cover image.
        if (AdTypeResolver.resolve(context,
                nativeAd) == 1) {
            RemoteViews view = new RemoteViews(
                    context.getPackageName(), R.layout.notify_fd_item_small_cover);
            view.setTextViewText(R.id.ad_title, nativeAd.getAdTitle());
            NativeAd.Image coverImage = nativeAd
                    .getAdCoverImage();
            if (coverImage != null) {
                try {
                    Bitmap bitmap = Picasso.with(
                            context).load(coverImage.getUrl())
                            .get();
                    view.setImageViewBitmap(R.id.ad_image, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mBuilder.setContent(view);
        }
        
        Notification notification = mBuilder.build();
        // bigContentView exists from Jelly Bean on, and @TargetApi only silences the lint check,
        // so this runtime test keeps older devices off the path. The expanded view is built only
        // for type 3 and downloads the cover image a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (message.type == 3) {
                RemoteViews expandView = new RemoteViews(
                        context.getPackageName(),
                        R.layout.notify_fd_item_cover_img);
                NativeAd.Image coverImage = nativeAd.getAdCoverImage();
                if (coverImage != null) {
                    try {
                        Bitmap bitmap = Picasso.with(context)
                                .load(coverImage.getUrl()).get();
                        expandView.setImageViewBitmap(R.id.image, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (iconBitmap != null) {
                    expandView.setImageViewBitmap(R.id.icon, iconBitmap);
                }
                expandView.setTextViewText(R.id.name, nativeAd.getAdTitle());
                expandView.setTextViewText(R.id.summary, nativeAd.getAdBody());
                expandView.setTextViewText(
                        R.id.time,
                        TimeFormatter.format(System.currentTimeMillis()));
                notification.bigContentView = expandView;
            }
        }
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null)
		    nm.notify(-10000, notification);
		return;
    }

    // True when no stored message has this id; false when one exists or the lookup fails.
    public static boolean isNewMessage(Context context, int messageId) {
        Cursor cursor = null;
        try {
            // The cursor is closed in finally on every path, including the early returns.
            cursor = MessageDatabase.getDatabase(context).query(
                            MessageDatabase.getTable(context),
                            null, "msgid=" + messageId, null,
                            null);

            if (cursor != null
                    && cursor.getCount() != 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }
}
