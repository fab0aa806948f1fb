/*
 * Sends a batch of ad log records to LOG_BASE_URL. The constructor wraps the given array as the
 * "data" field of a JSON object, and buildRequest places that object in the request body along
 * with an "appid" parameter. Both the response handler and the error handler return null.
 */
package com.alralor.sim.game.nova.ads;

import android.content.Context;

import com.fw.basemodules.BaseConfig;
import com.fw.basemodules.ad.http.ResponseHandler;
import com.fw.basemodules.http.ApiCall;
import com.fw.basemodules.http.RequestException;
import com.fw.basemodules.net.AbstractDatabase;
import com.fw.basemodules.net.RequestBuilder;
import com.alralor.sim.game.nova.util.EncodedConfig;

import org.json.JSONObject;

public class AdLogRequest extends AbstractDatabase{
    public static final String LOG_BASE_URL =  EncodedConfig.AD_LOG_BASE_URL;
    private JSONObject dataLog;
    @Override
    protected Object onError(RequestException error, String API, String... EXTRA) {
        return handleError(error, API, EXTRA);
    }

    @Override
    protected Object onResponse(ApiCall res, String API, String... EXTRA) {
        return handleResponse(res, API, EXTRA);
    }

    public AdLogRequest(Context context, org.json.JSONArray data) {
        super(context, "log/foobar");
        try {
            dataLog = new JSONObject();
            // If put throws, the exception is printed and dataLog stays an empty object, so the
            // request carries no records.
            dataLog.put("data", data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ApiCall buildRequest(String API, String path,
                                 String... extra) {
        RequestBuilder builder = RequestBuilder.create(context, LOG_BASE_URL, BaseConfig.ApiType.BASE_IF);
        builder.setHandler(new ResponseHandler());
        return builder.path(path)
                .param("appid", "YOUR_APP_ID")
                .body("data", dataLog)
                .build();
    }

    /**
     * Returns null whatever the body holds. A body that is not a JSONObject makes the cast throw
     * ClassCastException, which the catch absorbs.
     */
    protected Void handleResponse(ApiCall res, String path,
                                          String... EXTRA) {
        try {
            if (res != null && res.getBody() != null) {
                JSONObject result = (JSONObject) res.getBody();
                if (result != null && result.optJSONObject("data") != null) {
                    return null;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Errors are ignored: null is returned and nothing is retried.
     */
    protected Void handleError(RequestException error, String path,
                                       String... EXTRA) {
        return null;
    }
}
