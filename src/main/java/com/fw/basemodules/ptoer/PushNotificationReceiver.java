/*
 * Handles the click broadcast for a push notification. Any other action, or an intent with no data
 * Uri, is ignored. Otherwise a PushMessage is rebuilt from the Uri's query parameters and passed
 * to PushNotifier.performAction, and then its msgId is passed to updateMessageStatus.
 */
package com.fw.basemodules.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fw.basemodules.push.PushMessage;
import com.fw.basemodules.push.PushNotifier;

/**
 * A click on a push notification: reads the message back from the push:// data that
 * PushNotifier builds, performs it and marks it read.
 */
public class PushNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // Both checks run before any parsing, so the query reads below never run on a null Uri or
        // on a broadcast sent for another action.
        if (!"com.fw.android.PUSH_NOTIFICATION_ACTION_CLICK".equals(intent.getAction()) || data == null) {
            return;
        }
        PushMessage message = new PushMessage();
        // The id and linkType parameters are required: Integer.parseInt throws on a missing or
        // non-numeric value, and then nothing is performed or updated.
        message.msgId = Integer.parseInt(data.getQueryParameter("id"));
        message.type = Integer.parseInt(data.getQueryParameter("linkType"));
        message.title = data.getQueryParameter("title");
        message.appName = data.getQueryParameter("appName");
        message.url = data.getQueryParameter("link");
        String extraInt = data.getQueryParameter("extra_int");
        // extra_int is optional; when it is absent, extraInt keeps its default of 0.
        if (extraInt != null) {
            message.extraInt = Integer.parseInt(extraInt);
        }
        PushNotifier.performAction(context, message, true, true);
        PushNotifier.updateMessageStatus(context, message.msgId, true);
    }
}
