package com.alralor.sim.game.nova.ads;

import android.content.Context;

import com.fw.basemodules.BaseConfig;
import com.fw.basemodules.ad.http.ResponseHandler;
import com.fw.basemodules.net.AbstractDatabase;
import com.fw.basemodules.net.RequestBuilder;
import com.alralor.sim.game.nova.util.EncodedConfig;

import d.a.b.d_2;
import d.a.c.a.l;

/**
 * Posts ad log entries, wrapped under "data", to the log path.
 */
public class AdLogRequest extends AbstractDatabase{
    public static final String LOG_BASE_URL =  EncodedConfig.versionTag;
    private d_2 dataLog;
    @Override
    protected Object onError(d.a.a.a_2 error, String API, String... EXTRA) {
        return handleError(error, API, EXTRA);
    }

    @Override
    protected Object onResponse(l res, String API, String... EXTRA) {
        return handleResponse(res, API, EXTRA);
    }

    public AdLogRequest(Context context, d.a.b.b_2 data) {
        // An error while wrapping is only printed, and the request can still be sent.
        super(context, "log/foobar");
        try {
            dataLog = new d_2();
            dataLog.a("data", data);
        } catch (d.a.b.c_2 e) {
            e.printStackTrace();
        }
    }

    @Override
    protected l buildRequest(String API, String path,
                                 String... extra) {
        RequestBuilder builder = RequestBuilder.create(context, LOG_BASE_URL, BaseConfig.ApiType.BASE_IF);
        builder.setHandler(new ResponseHandler());
        return builder.path(path)
                .param("appid", "YOUR_APP_ID")
                .body("data", dataLog)
                .build();
    }

    /**
     * Returns null on every path, so the response body is not used.
     */
    protected Void handleResponse(l res, String path,
                                          String... EXTRA) {
        try {
            if (res != null && res.a() != null) {
                d_2 result = (d_2) res.a();
                if (result != null && result.n("data") != null) {
                    return null;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    protected Void handleError(d.a.a.a_2 error, String path,
                                       String... EXTRA) {
        // Errors are ignored and no retry is made.
        return null;
    }
}
