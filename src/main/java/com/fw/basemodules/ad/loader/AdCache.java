package com.fw.basemodules.ad.loader;

import com.fw.basemodules.ad.interstitial.FacebookInterstitial;
import com.fw.basemodules.ad.loader.model.CachedAd;
import com.fw.basemodules.ad.loader.model.RewardedAd;
import com.fw.basemodules.ad.loader.source.AdSource;

/**
 * The loaded ads per ad id, as FacebookInterstitial caches them (for 50 minutes, until shown).
 */
public class AdCache {
    /** The slot whose ad serves rewards. */
    public static final int REWARD_SLOT = 15;

    private static final AdCache INSTANCE = new AdCache();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    /** The ad loaded for adId, or null when none is cached or it has expired. */
    public CachedAd getCachedAd(int adId) {
        if (FacebookInterstitial.getCached(adId) == null) {
            return null;
        }
        return new CachedAd(adId == REWARD_SLOT ? new RewardedAd(adId) : new AdSource(adId));
    }

    /** The reward slot's ad, else the ad loaded for adId, else null. */
    public CachedAd getRewardAd(int adId) {
        CachedAd reward = getCachedAd(REWARD_SLOT);
        return reward != null ? reward : getCachedAd(adId);
    }

    /** A shown ad leaves the cache. */
    public void markShown(int slot, CachedAd ad) {
        FacebookInterstitial.evict(slot);
    }
}
