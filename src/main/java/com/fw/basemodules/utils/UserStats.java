package com.fw.basemodules.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.fw.basemodules.referrer.ReferrerStore;

import java.util.UUID;

/**
 * Install facts and ids of this device, kept in the base module's own preferences.
 */
public class UserStats {
    private static UserStats instance;
    private final Context context;
    private final SharedPreferences prefs;

    private UserStats(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = context.getSharedPreferences("fw_user_stats", Context.MODE_PRIVATE);
        if (!prefs.contains("install_version")) {
            prefs.edit().putInt("install_version", DeviceInfo.getClientVersion(context)).apply();
        }
    }

    public static synchronized UserStats getInstance(Context context) {
        if (instance == null) {
            instance = new UserStats(context);
        }
        return instance;
    }

    public long getInstallTime() {
        PackageInfo info = DeviceInfo.getPackageInfo(context);
        return info == null ? 0 : info.firstInstallTime;
    }

    public long getUpdateTime() {
        PackageInfo info = DeviceInfo.getPackageInfo(context);
        return info == null ? 0 : info.lastUpdateTime;
    }

    /** The version code the app had when it first ran. */
    public int getInstallVersion() {
        return prefs.getInt("install_version", 0);
    }

    /** A random id made on first use and kept. */
    public synchronized String getDeviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Called once at each app start: the start before this one becomes the last launch, and this
     * one is stored (seconds).
     */
    public void recordLaunch() {
        prefs.edit().putLong("last_launch_time", prefs.getLong("launch_time", 0))
                .putLong("launch_time", System.currentTimeMillis() / 1000).apply();
    }

    /** When the app was started before this run, in seconds; 0 on the first run. */
    public long getLastLaunchTime() {
        return prefs.getLong("last_launch_time", 0);
    }

    /** Where the install came from: utm_source of the install referrer, or null. */
    public String getSource() {
        String referrer = ReferrerStore.getReferrer(context);
        return referrer == null ? null : Uri.parse("?" + referrer).getQueryParameter("utm_source");
    }
}
