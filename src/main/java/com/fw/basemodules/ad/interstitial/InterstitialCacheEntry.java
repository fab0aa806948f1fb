/*
 * Pairs a loaded FacebookInterstitial with the time it was cached, and counts it as expired 50
 * minutes later.
 */
package com.fw.basemodules.ad.interstitial;

import android.text.format.DateUtils;

public class InterstitialCacheEntry {

    public FacebookInterstitial owner;
    public long createdAt;

    public InterstitialCacheEntry(FacebookInterstitial owner) {
        this.owner = owner;
        this.createdAt = System.currentTimeMillis();
    }

    public boolean isExpired() {
        // 50 × 60,000 ms is 3,000,000 ms. Because the test is >=, an entry that is exactly 50
        // minutes old already counts as expired.
        return System.currentTimeMillis() - createdAt >= DateUtils.MINUTE_IN_MILLIS * 50;
    }

}
