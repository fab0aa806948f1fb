package com.fw.basemodules.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.AppConfig;
import com.fw.basemodules.http.ApiCall;
import com.fw.basemodules.http.HttpRequest;
import com.fw.basemodules.push.PushMessage;
import com.fw.basemodules.push.PushNotifier;
import com.fw.basemodules.task.AsyncTaskBase;
import com.fw.basemodules.util.AlarmScheduler;

import java.io.IOException;

/**
 * Woken by a repeating alarm, asks the base module's server for the pending push data
 * (GET push/pending) and hands it to PushNotifier with an AlarmHandler.
 */
public class PushAlarmReceiver extends BroadcastReceiver {

    /** Sets the hourly alarm that wakes this receiver. */
    public static void schedule(Context context) {
        AlarmScheduler.hourly(context, PushAlarmReceiver.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new FetchTask(context.getApplicationContext(), goAsync()).execute();
    }

    private static class FetchTask extends AsyncTaskBase<Void, Void, String> {
        private final Context context;
        private final PendingResult result;

        FetchTask(Context context, PendingResult result) {
            this.context = context;
            this.result = result;
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpRequest request = HttpRequest.create(context, AppConfig.getInstance(context).getServerUrl());
            request.setPath("push/pending");
            try {
                ApiCall answer = request.execute();
                return answer.getStatus() / 100 == 2 ? (String) answer.getBody() : null;
            } catch (IOException e) {
                return null;
            }
        }

        /** PushNotifier runs on the main thread: Picasso takes its targets there. */
        @Override
        protected void onPostExecute(String data) {
            if (data != null && !data.isEmpty()) {
                PushNotifier.handlePushData(new AlarmHandler(context), context, data, false);
            }
            result.finish();
        }
    }

    /**
     * What PushNotifier.dispatchMessage hands on: what 1, a type 3 message with a link, is
     * performed at once; what 2, an ad message, loads a native ad (placement id in the message's
     * extras) and posts it as an ad notification.
     */
    public static class AlarmHandler extends Handler {
        private final Context context;

        public AlarmHandler(Context context) {
            super(Looper.getMainLooper());
            this.context = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            final PushMessage message = (PushMessage) msg.obj;
            if (msg.what == 1) {
                PushNotifier.performAction(context, message, false, false);
            } else if (msg.what == 2) {
                final NativeAd nativeAd = new NativeAd(context, message.extras);
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The ad's images are fetched in showAdNotification, off the main thread.
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                PushNotifier.showAdNotification(context, message, nativeAd);
                            }
                        });
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                nativeAd.loadAd();
            }
        }
    }
}
