/*
 * Acts as a process-wide singleton that fills the shared reward slot of AdCache and relays its
 * reward and close events to the game. requestRewardAd starts at most one load at a time, guarded
 * by isLoading, and skips the load while the slot holds an ad. The listener clears the flag on
 * ready, loaded or failed. setAdId records which game id last showed the reward ad, and the reward
 * and close callbacks report under that id.
 */
package com.alralor.sim.game.nova.ads;

import android.content.Context;

import com.fw.basemodules.ad.loader.AdCache;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.loader.listener.VideoAdListener;
import com.fw.basemodules.ad.loader.model.AdInfo;
import com.fw.basemodules.ad.loader.model.CachedAd;
import com.fw.basemodules.ad.loader.source.AdSource;
import com.alralor.sim.game.nova.adbridge.UnityAdBridge;

import org.json.JSONObject;

public class RewardAdHandler {
    private Context context;
    private int adId;
    private static RewardAdHandler instance;
    private static final Object LOCK = new Object();
    private boolean isLoading = false;

    public static RewardAdHandler getInstance(Context context) {
        // The lock makes concurrent first calls share one instance; the context from the first
        // call is kept and later contexts are ignored.
        synchronized (LOCK) {
            if (instance != null)
                return instance;
            instance = new RewardAdHandler(context);
            return instance;
        }
    }

    private RewardAdHandler(Context context) {
        this.context = context;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public static boolean isRewardAvailable(int adId) {
        return false;
    }

    public void requestRewardAd(final int adId) {
        if (isLoading)
            return;

        // the reward ad is kept in the shared slot 15
        CachedAd cached = AdCache.getInstance().getCachedAd(AdCache.REWARD_SLOT);
        if (cached != null) {
            return;
        }


        AdLoader adRequest = new AdLoader(context, AdCache.REWARD_SLOT);
        adRequest.setTimeout(30 * 1000);
        adRequest.setListener(new VideoAdListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAdError(AdSource ad, int errorCode, JSONObject errorMessage) {

            }

            @Override
            public void onClicked(AdSource ad) {

            }

            @Override
            public void onAdReady(AdSource ad) {
                isLoading = false;

                // Only a request made for id 1 sends OnAdLoaded when the ad becomes ready.
                if (adId == 1) {
                    UnityAdBridge.onAdLoaded(adId);
                }
            }

            @Override
            public void onLoaded(AdInfo ad) {
                isLoading = false;
            }

            @Override
            public void onAdRequested(AdSource ad) {

            }

            @Override
            public void onRewarded() {
                // Reads the field rather than the parameter, so a reward is reported for the id
                // set by setAdId when the ad was shown, which may differ from the requesting id.
                UnityAdBridge.onAdRewarded(RewardAdHandler.this.adId);
            }

            @Override
            public void onClosed() {
                UnityAdBridge.onAdClosed(RewardAdHandler.this.adId);
            }

            @Override
            public void onFailed(int errorCode) {
                isLoading = false;
            }

            @Override
            public void onEvent(int code, String first, String second) {
            }
        });

        // The flag is set just before load, so a second call made while this one is pending
        // returns early.
        isLoading = true;
        adRequest.load();

    }
}
