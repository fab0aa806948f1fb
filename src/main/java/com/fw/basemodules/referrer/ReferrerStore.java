package com.fw.basemodules.referrer;

import android.content.Context;
import android.preference.PreferenceManager;

public class ReferrerStore {
    /** The install referrer's own key: the stat's INSTALL_REFERRER is removed once it is sent. */
    public static final String KEY = "KEPT_INSTALL_REFERRER";

    /** The install referrer saved in the default preferences, or null. */
    public static String getReferrer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
    }
}
