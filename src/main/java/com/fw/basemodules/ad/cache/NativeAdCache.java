package com.fw.basemodules.ad.cache;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.loader.NativeAdLoadItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native ad item that last loaded for each placement; its queued ads count while the item
 * has not expired.
 */
public class NativeAdCache {
    private static final Map<Integer, NativeAdLoadItem> ITEMS = new ConcurrentHashMap<Integer, NativeAdLoadItem>();

    public static void put(int placement, NativeAdLoadItem item) {
        ITEMS.put(placement, item);
    }

    /** The next ready ad of the placement, left in the queue; null when there is none. */
    public static NativeAd get(int placement) {
        NativeAdLoadItem item = live(placement);
        return item == null ? null : item.peekReadyAd();
    }

    /** The next ready ad of the placement, taken from the queue; null when there is none. */
    public static NativeAd take(int placement) {
        NativeAdLoadItem item = live(placement);
        return item == null ? null : item.pollReadyAd();
    }

    private static NativeAdLoadItem live(int placement) {
        NativeAdLoadItem item = ITEMS.get(placement);
        return item == null || item.isExpired() ? null : item;
    }
}
