package com.alralor.sim.game.nova.util;

/**
 * Server addresses and the analytics key. Each is a setting (a Java system property) that
 * defaults to this machine.
 */
public class EncodedConfig {
    public static String API_BASE_URL = System.getProperty("nova.api.url", "http://127.0.0.1:8080/");
    public static String UPLOAD_BASE_URL = System.getProperty("nova.upload.url", "http://127.0.0.1:8080/");
    /** The base URL of the ad-log server. */
    public static String AD_LOG_BASE_URL = System.getProperty("nova.adlog.url", "http://127.0.0.1:8080/");
    public static String ANALYTICS_KEY = System.getProperty("nova.analytics.key", "local");
}
