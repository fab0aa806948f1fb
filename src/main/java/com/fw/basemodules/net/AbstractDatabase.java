package com.fw.basemodules.net;

import android.content.Context;

import java.io.IOException;

import d.a.a.a_2;
import d.a.c.a.l;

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

    protected abstract l buildRequest(String API, String path, String... extra);

    protected abstract Object onResponse(l res, String API, String... EXTRA);

    protected abstract Object onError(a_2 error, String API, String... EXTRA);

    /** Returns what the handler returned. */
    public Object send() {
        l res;
        try {
            res = buildRequest(path, path).execute();
        } catch (IOException e) {
            return onError(new a_2("request failed: " + path, e), path);
        }
        if (res.b() >= 200 && res.b() < 300) {
            return onResponse(res, path);
        }
        return onError(new a_2("HTTP " + res.b() + ": " + path, null), path);
    }
}
