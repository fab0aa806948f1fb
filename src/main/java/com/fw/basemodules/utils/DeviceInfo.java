package com.fw.basemodules.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class DeviceInfo {
    /** The system's ANDROID_ID, or "" where there is none. */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getClientVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The id used where there is no advertising id. */
    public static String getFallbackId(Context context) {
        return UserStats.getInstance(context).getDeviceId();
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The same id as getUdid. */
    public static String getAndroidId(Context context) {
        return getUdid(context);
    }

    /** A short tag that tells this device apart in feedback mails. */
    public static String getDeviceTag(Context context) {
        return UserStats.getInstance(context).getDeviceId().substring(0, 8);
    }

    /** Whether the user lets this app post notifications. */
    public static boolean isPushEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens a web link in the browser. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens a store page: a link as given, or a package name as its market:// details page. */
    public static void openStore(Context context, String packageOrLink) {
        String link = packageOrLink.contains("://") ? packageOrLink
                : "market://details?id=" + packageOrLink;
        openUrl(context, link);
    }
}
