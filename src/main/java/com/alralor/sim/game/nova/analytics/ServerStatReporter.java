/*
 * Posts statistics to the server URL from AppConfig, starting a fresh background thread for each
 * call. Every request also carries an "agf" parameter that is shuffled, scrambled and encoded. The
 * referrer stat keeps the install referrer in default SharedPreferences until a post succeeds:
 * success removes it and failure stores it again. A later call with an empty referrer then retries
 * from the saved value. Active and login stats send no extra parameters and pass no callback.
 */
package com.alralor.sim.game.nova.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.http.ApiCall;
import com.fw.basemodules.http.EmptyRequestBody;
import com.fw.basemodules.http.HttpRequest;
import com.fw.basemodules.utils.Encoder;
import com.fw.basemodules.utils.Scrambler;
import com.alralor.sim.game.nova.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerStatReporter {
    public static void sendActiveStat(final Context context) {
        postStat(context,  "stat/active", null, null);
    }

    public static void sendLoginStat(final Context context) {
        postStat(context, "stat/login",null, null);
    }

    /**
     * A null or empty referrer argument falls back to the saved preference. If that is empty too,
     * nothing is posted.
     */
    public static void sendReferrerStat(final Context context, String referrer) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (TextUtils.isEmpty(referrer)) {
            referrer = prefs.getString("INSTALL_REFERRER", null);
            Log.d("SC", "Restore referrer from preference:" + referrer);
        }

        if (!TextUtils.isEmpty(referrer)) {
            Map<String, String> params = new HashMap<>();
            params.put("refer", referrer);

            Log.d("SC", "Send referrer:" + referrer);
            final String savedReferrer = referrer;

            ReferrerCallback callback = new ReferrerCallback() {
                @Override
                public void onSuccess() {
                    // Removing the saved value on success stops a later empty-argument call from
                    // sending the same referrer again.
                    prefs.edit().remove("INSTALL_REFERRER").apply();
                }

                @Override
                public void onFailure() {
                    // Saves the referrer that was actually sent, which may be the restored one, so
                    // the next attempt can reuse it.
                    prefs.edit().putString("INSTALL_REFERRER", savedReferrer).apply();
                }
            };

            postStat(context, "stat/refer", params, callback);
        }
    }

    public interface ReferrerCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Returns at once. The request and both callbacks run on the new thread, not the Android main
     * thread.
     */
    private static void postStat(final Context context, final String path, final Map<String, String> params, final ReferrerCallback callback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    HttpRequest request = HttpRequest.create(context, AppConfig.getInstance(context).getServerUrl());
                    request.setContentType("application/x-www-form-urlencoded");
                    request.setBody(new EmptyRequestBody());
                    request.setPath(path);

                    if (params != null && params.size() > 0) {
                        for (String key : params.keySet()) {
                            request.addParam(key, params.get(key));
                        }
                    }

                    addCommonParams(context, request);
                    ApiCall response = request.execute();
                    // Any 2xx status counts as success. Other statuses and any exception thrown
                    // while building or executing the request lead to onFailure.
                    if (response.getStatus() >= 200 && response.getStatus() < 300) {
                        if (callback != null)
                            callback.onSuccess();
                    } else {
                        if (callback != null)
                            callback.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onFailure();
                }
            }
        };

        thread.start();

    }

    /**
     * Builds four values: gp and fb are 1 or 0 from the presence checks, v is a fixed string, and
     * t is the current time in whole seconds (for example, 12345678 ms gives 12345).
     */
    private static void addCommonParams(Context context, HttpRequest request) {
        Pair<String, Object> gp = new Pair<>("gp", Utility.isGooglePlayExist(context)? 1 : 0);
        Pair<String, Object> fb = new Pair<>("fb", Utility.isFacebookExist(context)? 1: 0);
        Pair<String, Object> v = new Pair<>("v", "1.0.7");
        Pair<String, Object> t = new Pair<>("t", System.currentTimeMillis()/1000);
        List<Pair<String, Object>> list = new ArrayList<>();
        list.add(gp);
        list.add(fb);
        list.add(v);
        list.add(t);

        // Shuffling only changes the order in which keys are put into the JSON object. Keys and
        // values stay the same.
        Collections.shuffle(list);
        JSONObject args = new JSONObject();

        for (Pair<String, Object> p : list) {
            try {
                args.put(p.first, p.second);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The JSON text is scrambled with argument 7, and its bytes are encoded and attached as
        // the text parameter agf.
        String value = Encoder.encode(Scrambler.scramble(args.toString(), 7).getBytes());
        request.addTextParam("agf", value);
    }
}
