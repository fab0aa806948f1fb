package com.fw.basemodules.ad.loader.source;

import android.view.ViewGroup;

import com.fw.basemodules.ad.interstitial.InterstitialLoader;

/**
 * Where the ad of a slot comes from: the slot's bidding interstitial.
 */
public class AdSource {
    protected final int slot;

    public AdSource(int slot) {
        this.slot = slot;
    }

    /** Shows the slot's cached interstitial (full screen, so container is not used). */
    public boolean show(ViewGroup container) {
        return InterstitialLoader.showIfReady(slot);
    }
}
