/*
 * Requests a bid for one interstitial placement, reports its price, and then either loads the ad
 * from the bid payload and notifies a win, or notifies a loss. load() starts the flow, and the bid
 * callback is reposted to the Handler's thread before onBidReceived runs. Once the ad loads, the
 * instance is stored in the static instances map under its slot, where getBySlot can find it. It
 * is removed from the map again when the ad is displayed. Load, failure and click events go to the
 * MediationAdListener, which must be set through setListener before the ad loads or fails, because
 * those calls are not null-checked.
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
import com.fw.basemodules.ad.mediation.listener.MediationAdListener;

import java.util.concurrent.ConcurrentHashMap;

public class FacebookBidInterstitial implements InterstitialAdListener {

    /**
     * Shared by all instances and keyed by slot, so a later ad loaded for the same slot replaces
     * the earlier entry.
     */
    public static ConcurrentHashMap<Integer, FacebookBidInterstitial> instances = new ConcurrentHashMap<Integer, FacebookBidInterstitial>();

    private Context context;
    /**
     * Bound to the Looper of the thread that constructs this object, so construction needs a
     * thread with a Looper, and bid results are handled on that thread.
     */
    private Handler handler = new Handler();
    private int slot;
    private String unitId;
    private String placementId;
    private InterstitialAd interstitialAd;
    private boolean testMode;

    private MediationAdListener listener;

    public FacebookBidInterstitial(Context context, int slot, String placementId, String unitId) {
        this.context = context;
        this.slot = slot;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setListener(MediationAdListener listener) {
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
                // handleBidResponse may arrive on another thread, so the work is moved onto the
                // handler's thread. An unsuccessful bid is dropped without any listener call.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bid.isSuccess()) {
                            // 请求成功
                            onBidReceived(bid);
                        }
                    }
                });
            }
        });
    }

    private void onBidReceived(FBAdBidResponse bid) {
        // 上报价格
        double price = bid.getPrice();
        // The price is reported before the win check, so losing prices are reported too; for
        // example, a price of 0.0 is sent as "0.0".
        AppConfig.getInstance(context).reportPrice("fbp", unitId, String.valueOf(price));

        // Only a price above zero counts as a win. A price of exactly 0 takes the loss branch.
        if(price > 0) {
            // 胜利
            interstitialAd = new InterstitialAd(context, bid.getPlacementId());
            interstitialAd.setAdListener(this);
            interstitialAd.loadAdFromBid(bid.getPayload());
            bid.notifyWin();
        } else {
            // 竞价失败
            bid.notifyLoss();
        }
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
        // After display, getBySlot returns null for this slot until another ad loads.
        instances.remove(slot);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Once the ad is destroyed and nulled, show() and isLoaded() return false from then on.
        if(interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Every ad error is forwarded with the fixed code 1.
        listener.onAdFailed(1);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The instance is stored before the listener is called, so a listener that calls getBySlot
        // inside onAdLoaded already finds it.
        instances.put(slot, this);
        listener.onAdLoaded(null);
    }

    @Override
    public void onAdClicked(Ad ad) {
        listener.onAdClicked(null);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("FacebookBidding", "Interstitial LoggingImpression");
    }

    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public static FacebookBidInterstitial getBySlot(int slot) {
        return instances.get(slot);
    }

}
