package com.fw.basemodules.ad.report;

import android.content.Context;
import android.util.Log;

import com.fw.basemodules.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends ad reports (impressions, bid prices) as JSON to the base module's server, in the
 * background; a report that fails is logged and dropped.
 */
public class AdReporter {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Reports that an ad of a placement's unit was seen. */
    public static void reportOneAd(Context context, int placementId, int unitConfigId, int position, int adType,
                                   String unitId, String callToAction, String landingUrl) {
        JSONObject body = new JSONObject();
        try {
            body.put("placement", placementId).put("unit", unitConfigId).put("position", position)
                    .put("type", adType).put("unit_id", unitId).put("cta", callToAction)
                    .put("landing", landingUrl);
        } catch (JSONException e) {
            return;
        }
        send(context, "ad/impression", body);
    }

    /** Posts body to path on the base module's server. */
    public static void send(Context context, String path, JSONObject body) {
        Request request = new Request.Builder()
                .url(AppConfig.getInstance(context).getServerUrl() + path)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("AdReporter", "report not sent: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
