package com.fw.basemodules.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {
    /** Whether the device can place calls (a phone rather than a tablet). */
    public static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Reverses the text before it is scrambled. */
    public static String reverse(String text) {
        return new StringBuilder(text).reverse().toString();
    }
}
