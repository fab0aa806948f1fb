/*
 * After the ad id's config loads, hands itself to AdLoadManager for that id and fills ads. The
 * first answer, loaded or failed, ends the load and posts a request to remove it from
 * AdLoadManager. A loaded native item is stored in NativeAdCache under the ad id. show takes it
 * out later and passes it to NativeAdActivity through a static field. setListener must come before
 * load, because load calls the listener at once.
 */
package com.fw.basemodules.ad.nativead;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.cache.NativeAdCache;
import com.fw.basemodules.ad.config.AdConfig;
import com.fw.basemodules.ad.config.AdConfigManager;
import com.fw.basemodules.ad.loader.AdLoadItem;
import com.fw.basemodules.ad.loader.AdLoadListener;
import com.fw.basemodules.ad.loader.AdLoadManager;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.loader.NativeAdLoadItem;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.model.AdInfo;
import com.fw.basemodules.ad.loader.source.AdSource;

/**
 * Loads the native ad of one placement through AdLoadManager (its NativeAdLoadItems) and keeps the
 * loaded item in NativeAdCache; show puts the next ready ad in NativeAdActivity over the game.
 */
public class NativeAdLoader implements AdLoadListener {
    private final Context context;
    private final int adId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private final AdSource source;

    public NativeAdLoader(Context context, int adId) {
        this.context = context.getApplicationContext();
        this.adId = adId;
        // The source given to the listener shows through this loader, so its show takes from
        // NativeAdCache instead of showing an interstitial.
        this.source = new AdSource(adId) {
            @Override
            public boolean show(ViewGroup container) {
                return NativeAdLoader.this.show();
            }
        };
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        listener.onStart();
        AdConfigManager.loadConfig(context, adId, new AdConfigManager.Callback() {
            @Override
            public void onConfigLoaded(AdConfig config) {
                AdLoadManager manager = AdLoadManager.getInstance(context);
                manager.getListeners(adId, NativeAdLoader.this);
                listener.onAdRequested(source);
                manager.fillAds(config, 0, false);
            }

            @Override
            public void onFailed() {
                // A config that cannot load fails with ERROR_NO_CONFIG, and onAdRequested is never
                // called.
                listener.onFailed(AdLoader.ERROR_NO_CONFIG);
            }
        });
    }

    /** Shows the placement's next ready ad; false when none is cached. */
    public boolean show() {
        NativeAd ad = NativeAdCache.take(adId);
        if (ad == null) {
            return false;
        }
        // The activity reads and clears this field in onCreate, so the ad is handed over exactly
        // once.
        NativeAdActivity.pending = ad;
        // The application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, NativeAdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /**
     * Left empty because load receives the config through AdConfigManager's callback.
     */
    @Override
    public void onConfigLoaded(AdConfig config) {
    }

    @Override
    public void onAdLoaded(AdLoadItem item) {
        if (item instanceof NativeAdLoadItem) {
            // Items that are not NativeAdLoadItem are not cached, but the load still reports the
            // ad ready.
            NativeAdCache.put(adId, (NativeAdLoadItem) item);
        }
        detach();
        listener.onAdReady(source);
        // The price is 0 because this path makes no bid, matching AdInfo's meaning of 0 as no bid.
        listener.onLoaded(new AdInfo(adId, "fb", 0));
    }

    @Override
    public void onAdFailed(AdLoadItem item) {
        detach();
        // Unlike onAdFailedWithReason, this gives only onFailed, with no onAdError.
        listener.onFailed(AdLoader.ERROR_NO_FILL);
    }

    @Override
    public void onAdFailedWithReason(AdLoadItem item, String reason) {
        detach();
        // Only the reason load_time_out maps to ERROR_TIMEOUT; any other reason, null included,
        // becomes ERROR_NO_FILL. Calling equals on the literal keeps a null reason from throwing.
        int code = "load_time_out".equals(reason) ? AdLoader.ERROR_TIMEOUT : AdLoader.ERROR_NO_FILL;
        AdLoader.reportFailure(listener, source, code, reason);
    }

    @Override
    public void onAdImpression(AdLoadItem item) {
    }

    /** Leaves the placement's listeners after this load's answer (later, not while they are walked). */
    private void detach() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLoadManager.getInstance(context).removeListener(adId, NativeAdLoader.this);
            }
        });
    }
}
