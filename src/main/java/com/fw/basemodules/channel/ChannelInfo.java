/*
 * Looks up this app's own package with its meta-data and returns the CHANNEL entry as text.
 */
package com.fw.basemodules.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelInfo {
    /** The distribution channel named by the manifest's "CHANNEL" meta-data, or "" without one. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also handles an entry that the manifest parsed as a number rather
                // than a string.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no channel
        }
        return "";
    }
}
