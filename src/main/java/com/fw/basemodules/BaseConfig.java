package com.fw.basemodules;

/**
 * Base module settings shared by its requests.
 */
public class BaseConfig {
    /** The kinds of server interface a request is built for. */
    public enum ApiType {
        /** The base interface: form fields and query parameters, JSON answers. */
        BASE_IF
    }
}
