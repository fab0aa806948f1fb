/*
 * Stand-in for the Facebook Audience Network SDK: this stand-in serves test ads only, so every
 * device is in test mode.
 */
package com.facebook.ads;

import android.content.Context;

public class AdSettings {
    public static boolean isTestMode(Context context) {
        return true;
    }
}
