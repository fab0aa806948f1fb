package com.alralor.sim.game.nova.service;

import android.content.Context;

import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.model.ServiceResult;
import com.alralor.sim.game.nova.util.EncodedConfig;
import com.alralor.sim.game.nova.util.PreferenceUtils;
import com.fw.basemodules.ad.config.AdConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The game's remote config from the game server. requestConfig fetches it (GET config with the
 * given key/value pairs as query parameters); an answer whose "result" is 1 is kept in the player
 * prefs, so getCachedConfig still has it after the app restarts, and handed to the ads. The calls
 * block, so they are made off the main thread.
 */
public class ApiClient {
    private static final String CACHE_KEY = "remote_config";
    private final Context context;

    public ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The kept answer under this name ("" is the one requestConfig keeps), or null. */
    public ServiceResult.Response getCachedConfig(String name) {
        String body = PreferenceUtils.getString(context, CACHE_KEY + name);
        return body.isEmpty() ? null : new ServiceResult.Response(body);
    }

    /** Takes key, value, key, value...; null when the server gives no answer. */
    public ServiceResult.Response requestConfig(String... keyValues) {
        HttpUrl.Builder url = url("config").newBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            url.addQueryParameter(keyValues[i], keyValues[i + 1]);
        }
        String body = call(new Request.Builder().url(url.build()).header("Cache-Control", "no-cache").build());
        if (body == null) {
            return null;
        }
        try {
            if (new JSONObject(body).optInt("result") == 1) {
                PreferenceUtils.putString(context, CACHE_KEY, body);
                AdConfigManager.setConfig(body);
            }
        } catch (JSONException e) {
            // not JSON: handed back but not kept
        }
        return new ServiceResult.Response(body);
    }

    static HttpUrl url(String path) {
        return HttpUrl.get(EncodedConfig.API_BASE_URL).resolve(path);
    }

    /** The body of a successful answer, or null when there is none. */
    static String call(Request request) {
        try (Response response = MyApplication.getApiHttpClient().newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The answer parsed as a JSON object, or null when there is none or it is not one. */
    static JSONObject callForJson(Request request) {
        String body = call(request);
        try {
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
