package com.fw.basemodules.http;

import android.content.Context;

import com.fw.basemodules.ad.http.ResponseHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to a server of the base module: the path is taken relative to the base URL, the
 * parameters go in the query, and a request with a body is a POST (without one, a GET).
 */
public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String baseUrl;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String path = "";
    private String contentType;
    private RequestBody body;
    private ResponseHandler handler;

    private HttpRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static HttpRequest create(Context context, String baseUrl) {
        return new HttpRequest(baseUrl);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The handler parses the answer's body; without one, getBody() is the body's text. */
    public void setHandler(ResponseHandler handler) {
        this.handler = handler;
    }

    public void addParam(String name, Object value) {
        params.put(name, String.valueOf(value));
    }

    public void addTextParam(String name, String value) {
        params.put(name, value);
    }

    public ApiCall execute() throws IOException {
        HttpUrl.Builder url = HttpUrl.get(baseUrl).resolve(path).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if (contentType != null) {
            request.header("Content-Type", contentType);
        }
        request.method(body == null ? "GET" : "POST", body);
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            return new ApiCall(response.code(), handler == null ? text : handler.parse(text));
        }
    }
}
