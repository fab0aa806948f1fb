package com.fw.basemodules.net;

import android.content.Context;

import com.fw.basemodules.BaseConfig;
import com.fw.basemodules.ad.http.ResponseHandler;
import com.fw.basemodules.http.ApiCall;
import com.fw.basemodules.http.HttpRequest;

import okhttp3.FormBody;

/**
 * Builds a base-interface request: query parameters, and form fields posted as the body.
 */
public class RequestBuilder {
    private final HttpRequest request;
    private final FormBody.Builder form = new FormBody.Builder();

    private RequestBuilder(HttpRequest request) {
        this.request = request;
    }

    public static RequestBuilder create(Context context, String baseUrl, BaseConfig.ApiType type) {
        return new RequestBuilder(HttpRequest.create(context, baseUrl));
    }

    public void setHandler(ResponseHandler handler) {
        request.setHandler(handler);
    }

    public RequestBuilder path(String path) {
        request.setPath(path);
        return this;
    }

    public RequestBuilder param(String name, Object value) {
        request.addParam(name, value);
        return this;
    }

    /** A form field of the body; a JSON value goes as its text. */
    public RequestBuilder body(String name, Object value) {
        form.add(name, String.valueOf(value));
        return this;
    }

    public ApiCall build() {
        request.setBody(form.build());
        return new ApiCall(request);
    }
}
