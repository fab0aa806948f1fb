package com.fw.basemodules.http;

import java.io.IOException;

/**
 * The base module's request. Built (by RequestBuilder or a database query builder) it holds what
 * is to be sent and execute() sends it; the answer comes back as another ApiCall with the
 * parsed body and the HTTP status.
 */
public class ApiCall {
    private final HttpRequest request;
    private final int status;
    private final Object body;

    /** A request not sent yet. */
    public ApiCall(HttpRequest request) {
        this.request = request;
        this.status = 0;
        this.body = null;
    }

    /** An answer: its HTTP status and parsed body. */
    public ApiCall(int status, Object body) {
        this.request = null;
        this.status = status;
        this.body = body;
    }

    /** Sends the built request and waits for the answer. */
    public ApiCall execute() throws IOException {
        return request.execute();
    }

    /** The parsed body of an answer. */
    public Object getBody() {
        return body;
    }

    /** The HTTP status of an answer. */
    public int getStatus() {
        return status;
    }
}
