/*
 * Every call starts a new thread. That thread sends one POST with an empty body to the server's
 * ad/event path, with all six values in the URL's query, and then drops the answer.
 */
package com.fw.basemodules.ad.log;

import android.content.Context;
import android.util.Log;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.http.EmptyRequestBody;
import com.fw.basemodules.http.HttpRequest;

/**
 * Reports an ad event (impression, click, ...) to the base module's server, off the caller's
 * thread; a failed report is not retried.
 */
public class AdEventLogger {
    public static void log(final Context context, final String sessionId, final String event,
                           final String product, final int level, final String extra) {
        new Thread() {
            @Override
            public void run() {
                HttpRequest request = HttpRequest.create(context, AppConfig.getInstance(context).getServerUrl());
                // The path resolves against the server URL from AppConfig, so each report goes to
                // ad/event under it.
                request.setPath("ad/event");
                // The empty body only makes the request a POST; the data itself travels in the
                // query parameters.
                request.setBody(new EmptyRequestBody());
                // addParam turns each value into text with String.valueOf, so a null session,
                // event, product or extra is sent as the text null.
                request.addParam("session", sessionId);
                request.addParam("event", event);
                request.addParam("product", product);
                request.addParam("level", level);
                request.addParam("extra", extra);
                // Catching Exception also covers a server URL that HttpUrl rejects; the report is
                // then only logged.
                try {
                    request.execute();
                } catch (Exception e) {
                    Log.w("AdEventLogger", "ad event not sent", e);
                }
            }
        }.start();
    }
}
