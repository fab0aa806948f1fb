package com.fw.basemodules;

import android.content.Context;

/**
 * The base module's settings for the app that hosts it. The server URL is a setting (the Java
 * system property fw.server.url) that defaults to this machine.
 */
public class AppConfig {
    public static String serverUrl = System.getProperty("fw.server.url", "http://127.0.0.1:8080/");
    private static AppConfig instance;
    private final Context context;

    private AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getDatabaseName() {
        return "fw_base.db";
    }

    public String getTableName() {
        return "messages";
    }

    /** The notification icon: the app's own icon. */
    public int getSmallIcon() {
        return context.getApplicationInfo().icon;
    }
}
