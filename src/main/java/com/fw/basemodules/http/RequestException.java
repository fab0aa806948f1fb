package com.fw.basemodules.http;

/**
 * The base module's request error: why a request got no good answer.
 */
public class RequestException extends Exception {
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
