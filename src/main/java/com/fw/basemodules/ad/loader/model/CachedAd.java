package com.fw.basemodules.ad.loader.model;

import com.fw.basemodules.ad.loader.source.AdSource;

/**
 * A loaded ad in AdCache, shown through its source.
 */
public class CachedAd {
    public final AdSource ad;

    public CachedAd(AdSource ad) {
        this.ad = ad;
    }
}
