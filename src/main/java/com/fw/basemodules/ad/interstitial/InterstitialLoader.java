/*
 * Drives interstitial loading for one slot from a list of placements. For each placement whose
 * network is "fb", it either reports an already cached ad as loaded or starts a new
 * FacebookInterstitial bid. loadBid, reportLoss, isRequested and getBidPrice forward to the last
 * interstitial created; before one exists they do nothing or return false or 0. The static
 * showIfReady and getPrice work from the shared cache by slot alone, so they need no loader
 * instance.
 */
package com.fw.basemodules.ad.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.config.PlacementConfig;

import java.util.List;

public class InterstitialLoader {

    private Context context;
    private int slot;
    private List<PlacementConfig.Placement> placements;

    private InterstitialCallback listener;

    /**
     * Only the latest interstitial is kept; with several "fb" placements, each new one replaces
     * the reference to the previous one.
     */
    private FacebookInterstitial interstitial;

    public InterstitialLoader(Context context, int slot, List<PlacementConfig.Placement> placements) {
        this.context = context;
        this.slot = slot;
        this.placements = placements;
    }

    public void loadAll() {
        for(PlacementConfig.Placement placement : placements) {
            String network = placement.getNetwork();
            if("fb".equals(network)) {
                // When a live ad is already cached for this slot, no new bid starts, and the
                // listener gets onAdLoaded instead.
                if(FacebookInterstitial.getCached(slot) == null) {
                    String idString = placement.getAdId();
                    if(TextUtils.isEmpty(idString)) {
                        if(listener != null) {
                            listener.onBidFailed();
                        }
                        continue;
                    }
                    // For example, "123_456" gives the placement id "123", and the whole "123_456"
                    // is passed as the unit id.
                    String[] ids = idString.split("_");
                    if(ids == null || ids.length < 1) {
                        if(listener != null) {
                            listener.onBidFailed();
                        }
                        continue;
                    }
                    String placementId = ids[0];
                    interstitial = new FacebookInterstitial(context, slot, placementId, placement.getAdId());
                    // The loader's listener is copied into the interstitial here, so setListener
                    // must be called before loadAll.
                    interstitial.setListener(listener);
                    interstitial.load();
                } else {
                    if(listener != null) {
                        listener.onAdLoaded();
                    }
                }
            }
        }
    }

    public void loadBid() {
        if(interstitial != null) {
            interstitial.loadBid();
        }
    }

    public void reportLoss() {
        if(interstitial != null) {
            interstitial.reportLoss();
        }
    }

    public boolean isRequested() {
        if(interstitial != null) {
            return interstitial.isRequested();
        }
        return false;
    }

    public void setListener(InterstitialCallback listener) {
        this.listener = listener;
    }

    public double getBidPrice() {
        if(interstitial != null) {
            return interstitial.getBidPrice();
        }
        return 0;
    }

    public static boolean showIfReady(int slot) {
        InterstitialCacheEntry entry = FacebookInterstitial.getCached(slot);
        // Returns false when nothing live is cached for the slot or when the owner's ad is not
        // loaded.
        if(entry != null && !entry.isExpired()) {
            FacebookInterstitial owner = entry.owner;
            if(owner != null) {
                return owner.show();
            }
        }
        return false;
    }

    public static double getPrice(int slot) {
        InterstitialCacheEntry entry = FacebookInterstitial.getCached(slot);
        if(entry != null && !entry.isExpired()) {
            FacebookInterstitial owner = entry.owner;
            if(owner != null) {
                // This is the price of the bid behind the cached ad; it is 0 if that owner's bid
                // was reset by a new load().
                return owner.getBidPrice();
            }
        } else {
            // An expired or absent entry is evicted here; showIfReady leaves it in place.
            FacebookInterstitial.evict(slot);
        }
        return 0;
    }

}
