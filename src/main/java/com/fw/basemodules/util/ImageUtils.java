package com.fw.basemodules.util;

import android.util.Log;

import com.squareup.picasso.Callback;

/**
 * Image helpers for ads.
 */
public class ImageUtils {
    private static final Callback FETCH_CALLBACK = new Callback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
            Log.w("ImageUtils", "ad image not fetched");
        }
    };

    /** The callback for prefetching ad images into Picasso's cache: failures are logged. */
    public static Callback getFetchCallback() {
        return FETCH_CALLBACK;
    }
}
