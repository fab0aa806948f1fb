/*
 * Runs on the worker thread IntentService provides, so the blocking OkHttp call is allowed here.
 * Each start reads every stored record at once and posts them as {"behaviors": [...]} to
 * user/behavior under the API base URL. Only a 2xx answer leads to forgetting, and only as many
 * records as were sent.
 */
package com.alralor.sim.game.nova.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.util.EncodedConfig;
import com.fw.basemodules.tracking.BehaviorTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the behaviours that BehaviorTracker recorded to the game server, forgets those the server
 * took, then stops. Whatever failed stays for the next start.
 */
public class UserBehaviorService extends IntentService {
    /**
     * The name given to super is the name of the worker thread.
     */
    public UserBehaviorService() {
        super("UserBehaviorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        JSONArray records = BehaviorTracker.getRecords(this);
        // With nothing recorded, no request is made.
        if (records.length() == 0) {
            return;
        }
        try {
            String body = new JSONObject().put("behaviors", records).toString();
            Request request = new Request.Builder()
                    .url(HttpUrl.get(EncodedConfig.API_BASE_URL).resolve("user/behavior"))
                    .header("Cache-Control", "no-cache")
                    .post(RequestBody.create(MediaType.parse("application/json"), body))
                    .build();
            // Closing the response in try-with-resources frees the connection; a non-2xx answer
            // leaves the records untouched.
            try (Response response = MyApplication.getApiHttpClient().newCall(request).execute()) {
                if (response.isSuccessful()) {
                    // The count comes from the array that was sent, so records added while the
                    // request ran are not part of it.
                    BehaviorTracker.forget(this, records.length());
                }
            }
        } catch (IOException | JSONException e) {
            // A network failure (no connection, timeout) or a JSON failure is only logged, and the
            // records stay for the next start.
            Log.w("UserBehaviorService", "behaviours not sent", e);
        }
    }
}
