package d.a.c.a;

import com.fw.basemodules.http.HttpRequest;

import java.io.IOException;

/**
 * The base module's request. Built (by RequestBuilder or a database query builder) it holds what
 * is to be sent and execute() sends it; the answer comes back as another l whose a() is the
 * parsed body and b() the HTTP status.
 */
public class l {
    private final HttpRequest request;
    private final int status;
    private final Object body;

    /** A request not sent yet. */
    public l(HttpRequest request) {
        this.request = request;
        this.status = 0;
        this.body = null;
    }

    /** An answer: its HTTP status and parsed body. */
    public l(int status, Object body) {
        this.request = null;
        this.status = status;
        this.body = body;
    }

    /** Sends the built request and waits for the answer. */
    public l execute() throws IOException {
        return request.execute();
    }

    /** The parsed body of an answer. */
    public Object a() {
        return body;
    }

    /** The HTTP status of an answer. */
    public int b() {
        return status;
    }
}
