package com.fw.basemodules;

import android.content.Context;

import com.fw.basemodules.ad.report.AdReporter;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** Reports a bid price (kind "fbp": a Facebook bid) for an ad unit to the server. */
    public void reportPrice(String kind, String unitId, String price) {
        try {
            AdReporter.send(context, "ad/price", new JSONObject().put("kind", kind).put("unit_id", unitId).put("price", price));
        } catch (JSONException e) {
            // put takes only names and strings here
        }
    }
}
