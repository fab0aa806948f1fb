/*
 * Bridges ad requests from the game to the ad library. Id 2 goes through the native ad loader and
 * every other id through AdLoader with a video listener. load starts a request, and its listener
 * turns library callbacks into UnityAdBridge messages that carry the same id, so the game hears of
 * loads, clicks, rewards, closes and failures. show, isLoaded and isLoadedWhenShow read the shared
 * AdCache, or NativeAdCache for id 2, to present or test a ready ad. Each public entry except
 * isLoadOnVideoClose stops early, or returns false, when DeviceUtils reports no network.
 */
package com.alralor.sim.game.nova.adbridge;

import android.content.Context;

import com.fw.basemodules.ad.cache.NativeAdCache;
import com.fw.basemodules.ad.loader.AdCache;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.listener.VideoAdListener;
import com.fw.basemodules.ad.loader.model.AdInfo;
import com.fw.basemodules.ad.loader.model.CachedAd;
import com.fw.basemodules.ad.loader.model.RewardedAd;
import com.fw.basemodules.ad.loader.source.AdSource;
import com.fw.basemodules.ad.mopub.base.common.util.DeviceUtils;
import com.fw.basemodules.ad.nativead.NativeAdLoader;
import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.ads.RewardAdHandler;

import org.json.JSONObject;

public class AdManager
{
    public static void load(final int adId)
    {
        // Without a network no request is made and no callback is sent, so for this call the game
        // gets neither a load nor a failure message.
        if (!DeviceUtils.isNetworkAvailable(getContext()))
            return;
        // id 2 is served by the native ad loader
        if (adId == 2)
        {
            loadNative(adId);
            return;
        }
        else
        {
            AdLoader adRequest = new AdLoader(getContext(), adId);
            // 30 * 1000 = 30000 ms, which is a 30 second request timeout.
            adRequest.setTimeout(30 * 1000);
            adRequest.setListener(new VideoAdListener()
            {
                @Override
                public void onStart()
                {
                }

                @Override
                public void onClicked(AdSource ad)
                {
                    UnityAdBridge.onAdClicked(adId);
                }

                @Override
                public void onAdError(AdSource ad, int errorCode, JSONObject errorMessage)
                {
                }

                @Override
                public void onAdReady(AdSource ad)
                {
                    // Both onAdReady and onLoaded send OnAdLoaded, so if the library fires both
                    // for one request, the game receives the message twice.
                    UnityAdBridge.onAdLoaded(adId);
                }

                @Override
                public void onLoaded(AdInfo ad)
                {
                    UnityAdBridge.onAdLoaded(adId);
                }

                @Override
                public void onAdRequested(AdSource ad)
                {
                }

                @Override
                public void onRewarded()
                {
                    UnityAdBridge.onAdRewarded(adId);
                }

                @Override
                public void onClosed()
                {
                    UnityAdBridge.onAdClosed(adId);
                }

                @Override
                public void onFailed(int errorCode)
                {
                    // A failed request is still reported as loaded when reward ads apply to this
                    // id and the reward cache already holds an ad for it, because show can then
                    // present that cached ad.
                    if (RewardAdHandler.isRewardAvailable(adId))
                    {
                        CachedAd adObj = AdCache.getInstance().getRewardAd(adId);
                        if (adObj != null)
                        {
                            UnityAdBridge.onAdLoaded(adId);
                        }
                        else
                            UnityAdBridge.onAdFailure(adId);
                    }
                    else
                    {
                        UnityAdBridge.onAdFailure(adId);
                    }
                }

                @Override
                public void onEvent(int code, String first, String second)
                {

                }
            });
            adRequest.load();

            // The reward request follows the normal load so that the reward slot gets filled as
            // well; requestRewardAd itself skips the call while a load is pending or the slot is
            // full.
            if(RewardAdHandler.isRewardAvailable(adId))
            {
                RewardAdHandler.getInstance(getContext()).requestRewardAd(adId);
            }
        }
    }

    /**
     * Handles the id 2 path of load: only failure, click and load callbacks are forwarded to the
     * game, while the ready and error callbacks are ignored.
     */
    private static void loadNative(final int adId)
    {
        NativeAdLoader adRequest = new NativeAdLoader(getContext(), adId);
        adRequest.setListener(new AdListener()
        {
            @Override
            public void onAdReady(AdSource ad)
            {

            }

            @Override
            public void onAdError(AdSource ad, int errorCode, JSONObject errorMessage)
            {

            }

            @Override
            public void onAdRequested(AdSource ad)
            {
            }

            @Override
            public void onFailed(int errorCode)
            {
                UnityAdBridge.onAdFailure(adId);
            }

            @Override
            public void onClicked(AdSource ad)
            {
                UnityAdBridge.onAdClicked(adId);
            }

            @Override
            public void onLoaded(AdInfo ad)
            {
                UnityAdBridge.onAdLoaded(adId);
            }

            @Override
            public void onStart()
            {
            }

            @Override
            public void onEvent(int code, String first, String second)
            {
            }

        });
        adRequest.load();
    }

    /**
     * Returns whether the ad was shown. Id 2 uses show on a new NativeAdLoader; other ids use the
     * cached reward ad when reward ads apply, and otherwise show(null) on a new AdLoader.
     */
    public static boolean show(int adId)
    {
        if (!DeviceUtils.isNetworkAvailable(getContext()))
            return false;
        if (adId == 2)
        {
            NativeAdLoader adRequest = new NativeAdLoader(getContext(), adId);
            return adRequest.show();
        }
        else
        {
            // Creates the singleton with the application context if it does not exist yet; the
            // returned instance is not used here.
            RewardAdHandler.getInstance(getContext());
            if (RewardAdHandler.isRewardAvailable(adId))
            {
                return showCached(adId);
            }

            AdLoader showRequest = new AdLoader(getContext(), adId);
            return showRequest.show(null);
        }
    }

    /**
     * Shows the reward-cache entry for adId and returns whether it appeared, or false when there
     * is no entry or no ad object. On success the handler records adId, so reward and close
     * callbacks from the reward listener are reported under this id. The entry is marked shown
     * whether or not show succeeded.
     */
    private static boolean showCached(int adId)
    {
        boolean result = false;
        CachedAd cachedAd = AdCache.getInstance().getRewardAd(adId);
        if (cachedAd != null && cachedAd.ad != null)
        {
            result = cachedAd.ad.show(null);
            if (result)
            {
                RewardAdHandler.getInstance(getContext()).setAdId(adId);
            }

            // rewarded ads belong to the shared slot 15
            if (cachedAd.ad instanceof RewardedAd)
            {
                AdCache.getInstance().markShown(AdCache.REWARD_SLOT, cachedAd);
            }
            else
            {
                // Any ad that is not a RewardedAd is marked shown under its own id.
                AdCache.getInstance().markShown(adId, cachedAd);
            }
        }

        return result;
    }

    /**
     * Id 2 counts as loaded when NativeAdCache holds an entry for it; otherwise, including id 2
     * with no native entry, the general AdCache decides.
     */
    public static boolean isLoaded(int adId)
    {
        if (!DeviceUtils.isNetworkAvailable(getContext()))
            return false;

        if (adId == 2 && NativeAdCache.get(adId) != null)
            return true;

        return AdCache.getInstance().getCachedAd(adId) != null;
    }

    /**
     * Unlike isLoaded, this checks the reward cache when reward ads apply to the id, which is the
     * same source that show would use.
     */
    public static boolean isLoadedWhenShow(int adId)
    {
        if (!DeviceUtils.isNetworkAvailable(getContext()))
            return false;

        if (RewardAdHandler.isRewardAvailable(adId))
        {
            return AdCache.getInstance().getRewardAd(adId) != null;
        }
        else
        {
            return AdCache.getInstance().getCachedAd(adId) != null;
        }
    }

    public static boolean isLoadOnVideoClose(int adId)
    {
        return false;
    }

    private static Context getContext()
    {
        return MyApplication.instance.getApplicationContext();
    }

}
