package com.fw.basemodules.utils;

import android.util.Base64;

public class Encoder {
    /** Base64 without line breaks, as the header and stat parameters carry it. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Names are kept as the callers give them: this decodes nothing. */
    public static String decode(String text, String charset) {
        return text;
    }
}
