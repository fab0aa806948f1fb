/*
 * Splits an interstitial bid into two steps. load() fetches a bid and reports its price; the
 * caller then settles the auction with loadBid(), which loads the ad from the bid and notifies a
 * win, or with reportLoss(), which notifies a loss. The requested flag lets only one of the two
 * run per load, and load() re-arms it. Every bid and ad event reaches the InterstitialCallback
 * behind a null check. A loaded ad is put in the static cache under its slot, where
 * InterstitialLoader can later show or price it through getCached, evict and getBidPrice.
 */
package com.fw.basemodules.ad.interstitial;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.fw.basemodules.AppConfig;

import java.util.concurrent.ConcurrentHashMap;

public class FacebookInterstitial implements InterstitialAdListener {

    /**
     * Static and keyed by slot. Each entry holds the instance whose ad finished loading, so a
     * cached ad outlives the loader that created it.
     */
    public static ConcurrentHashMap<Integer, InterstitialCacheEntry> cache = new ConcurrentHashMap<Integer, InterstitialCacheEntry>();

    private Context context;
    /**
     * Bound to the constructing thread's Looper; bid results, the bid field and the bid listener
     * calls are all handled on that thread.
     */
    private Handler handler = new Handler();
    private int slot;
    private String unitId;
    private String placementId;
    private InterstitialAd interstitialAd;
    private boolean testMode;
    private boolean requested;

    private InterstitialCallback listener;
    private FBAdBidResponse bid;

    public FacebookInterstitial(Context context, int slot, String placementId, String unitId) {
        this.context = context;
        this.slot = slot;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setListener(InterstitialCallback listener) {
        this.listener = listener;
    }

    public void load() {
        FBAdBidRequest bidRequest = new FBAdBidRequest(context, placementId, unitId, FBAdBidFormat.INTERSTITIAL);

        if(testMode) {
            bidRequest.withTestMode(AdSettings.isTestMode(context));
        }

        bidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(final FBAdBidResponse bid) {
                // The bid callback may come from another thread; posting keeps the bid field and
                // listener calls on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bid.isSuccess()) {
                            // 请求成功
                            // 上报价格
                            double price = bid.getPrice();
                            // Every successful bid is reported, whatever its price, before the
                            // caller decides between win and loss.
                            AppConfig.getInstance(context).reportPrice("fbp", unitId, String.valueOf(price));

                            // Stored for loadBid, reportLoss and getBidPrice. A failed response
                            // leaves bid null, because load() already reset it.
                            FacebookInterstitial.this.bid = bid;

                            if(listener != null) {
                                listener.onBidReady();
                            }
                        } else {
                            // 请求失败
                            if(listener != null) {
                                listener.onBidFailed();
                            }
                        }
                    }
                });
            }
        });
        // This reset runs right after the request is sent, before any response arrives, so every
        // load() re-arms loadBid and reportLoss, for this load's bid alone.
        requested = false;
        bid = null;
    }

    public void loadBid() {
        //防止触发两次
        if(requested) {
            return;
        }
        // The flag is set before the bid check, so a call made before the bid arrives, while bid
        // is still null, uses up the single attempt. loadBid and reportLoss share this flag, so
        // whichever runs first blocks the other.
        requested = true;
        if(bid != null) {
            // 胜利
            interstitialAd = new InterstitialAd(context, bid.getPlacementId());
            interstitialAd.setAdListener(this);
            interstitialAd.loadAdFromBid(bid.getPayload());
            // The ad's own result arrives later, through onAdLoaded or onError.
            bid.notifyWin();
        }
    }

    /**
     * Counterpart of loadBid for a lost auction; it consumes the same single attempt.
     */
    public void reportLoss() {
        //防止触发两次
        if(requested) {
            return;
        }
        requested = true;
        if(bid != null) {
            // 竞价失败
            bid.notifyLoss();
        }
    }

    public boolean isRequested() {
        return requested;
    }

    public boolean show() {
        if(interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d("FbInterstitial", "Interstitial Displayed");
        // Evicted on display, so InterstitialLoader.showIfReady cannot show the same cached ad
        // twice.
        evict(slot);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.d("FbInterstitial", "Interstitial Dismissed");
        // Destroying the ad makes show() return false from then on. The cache entry was already
        // removed when the ad was displayed.
        if(interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if(listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d("FbInterstitial", "Interstitial adError:" + adError.getErrorMessage());
        if(listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("FbInterstitial", "Interstitial onAdLoaded");
        // A new entry restarts the 50-minute expiry clock. It replaces any entry for the same
        // slot, even one owned by another instance.
        cache.put(slot, new InterstitialCacheEntry(this));
        if(listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("FbInterstitial", "Interstitial onAdClicked");
        if(listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("FbInterstitial", "Interstitial LoggingImpression");
    }

    /**
     * An expired entry is returned as null but stays in the map; only evict removes it.
     */
    public static InterstitialCacheEntry getCached(int slot) {
        InterstitialCacheEntry entry = cache.get(slot);
        if(entry != null && !entry.isExpired()) {
            return entry;
        }
        return null;
    }

    public static void evict(int slot) {
        // Evicting a slot that has no entry leaves the cache unchanged.
        if(cache.containsKey(slot)) {
            cache.remove(slot);
        }
    }

    /**
     * Returns 0 until a successful bid arrives and again after load() resets bid. Otherwise it
     * returns the last bid's price, whether that bid won or lost.
     */
    public double getBidPrice() {
        if(bid != null) {
            return bid.getPrice();
        }
        return 0;
    }

}
