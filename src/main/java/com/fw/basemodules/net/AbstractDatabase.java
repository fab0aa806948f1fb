package com.fw.basemodules.net;

import android.content.Context;

import com.fw.basemodules.http.ApiCall;
import com.fw.basemodules.http.RequestException;

import java.io.IOException;

/**
 * A remote store reached at one path: send() builds the request, sends it on the calling thread
 * and hands a 2xx answer to onResponse, anything else to onError.
 */
public abstract class AbstractDatabase {
    protected Context context;
    private final String path;

    public AbstractDatabase(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    protected abstract ApiCall buildRequest(String API, String path, String... extra);

    protected abstract Object onResponse(ApiCall res, String API, String... EXTRA);

    protected abstract Object onError(RequestException error, String API, String... EXTRA);

    /** Returns what the handler returned. */
    public Object send() {
        ApiCall res;
        try {
            res = buildRequest(path, path).execute();
        } catch (IOException e) {
            return onError(new RequestException("request failed: " + path, e), path);
        }
        if (res.getStatus() >= 200 && res.getStatus() < 300) {
            return onResponse(res, path);
        }
        return onError(new RequestException("HTTP " + res.getStatus() + ": " + path, null), path);
    }
}
