package com.fw.basemodules.ptoer;

import android.content.Context;

/**
 * The device's advertising ids: [0] the advertising id, [1] the session id that goes with it.
 * This build has no advertising-id provider, so both are empty and callers use their fallbacks.
 */
public class AdvertisingIds {
    public static String[] getIds(Context context) {
        return new String[] {"", ""};
    }
}
