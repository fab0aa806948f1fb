package com.fw.basemodules.ad.loader.model;

import com.fw.basemodules.ad.loader.source.AdSource;

/**
 * The ad of the shared reward slot (AdCache.REWARD_SLOT).
 */
public class RewardedAd extends AdSource {
    public RewardedAd(int slot) {
        super(slot);
    }
}
