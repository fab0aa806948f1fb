package com.fw.basemodules.ad.nativead;

import android.content.Context;

import com.facebook.ads.NativeAd;

/** Which notification layout a native ad fits. */
public class AdTypeResolver {
    /** 1 (the small cover layout) when the ad has a cover image, 0 (the plain one) otherwise. */
    public static int resolve(Context context, NativeAd nativeAd) {
        NativeAd.Image cover = nativeAd.getAdCoverImage();
        return cover != null && cover.getUrl() != null ? 1 : 0;
    }
}
