package com.fw.basemodules.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A body with nothing in it, for a POST whose data is all in the URL. It names no content type,
 * so the one set on the request is sent.
 */
public class EmptyRequestBody extends RequestBody {
    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public long contentLength() {
        return 0;
    }

    @Override
    public void writeTo(BufferedSink sink) {
    }
}
