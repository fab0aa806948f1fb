package com.fw.basemodules.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fw.basemodules.ad.config.AdConfigManager;
import com.fw.basemodules.ad.interstitial.InterstitialCallback;
import com.fw.basemodules.ad.interstitial.InterstitialLoader;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.listener.VideoAdListener;
import com.fw.basemodules.ad.loader.model.AdInfo;
import com.fw.basemodules.ad.loader.model.CachedAd;
import com.fw.basemodules.ad.loader.model.RewardedAd;
import com.fw.basemodules.ad.loader.source.AdSource;
import com.fw.basemodules.config.PlacementConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Loads the ad of one ad id through InterstitialLoader from the id's configured placements: the
 * bid it gets is taken (loadBid) and the loaded ad waits in AdCache for show. With a timeout set,
 * a load not done by then reports the bid lost and fails.
 */
public class AdLoader implements InterstitialCallback {
    public static final int ERROR_NO_CONFIG = 1;
    public static final int ERROR_NO_FILL = 2;
    public static final int ERROR_TIMEOUT = 3;
    /** onEvent: a bid came in (first: the ad id, second: its price). */
    public static final int EVENT_BID = 1;

    private final Context context;
    private final int adId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeout;
    private VideoAdListener listener;
    private InterstitialLoader loader;
    private AdSource source;
    private boolean finished;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (finished) return;
            finished = true;
            loader.reportLoss();
            listener.onFailed(ERROR_TIMEOUT);
        }
    };

    public AdLoader(Context context, int adId) {
        this.context = context.getApplicationContext();
        this.adId = adId;
    }

    /** In milliseconds; 0 waits without limit. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        listener.onStart();
        source = adId == AdCache.REWARD_SLOT ? new RewardedAd(adId) : new AdSource(adId);
        List<PlacementConfig.Placement> placements = AdConfigManager.getPlacements(adId);
        if (placements.isEmpty()) {
            fail(ERROR_NO_CONFIG, "no placements");
            return;
        }
        loader = new InterstitialLoader(context, adId, placements);
        loader.setListener(this);
        if (timeout > 0) handler.postDelayed(timeoutTask, timeout);
        listener.onAdRequested(source);
        loader.loadAll();
    }

    /** Shows the ad cached for this id; false when there is none. */
    public boolean show(ViewGroup container) {
        CachedAd cached = AdCache.getInstance().getCachedAd(adId);
        return cached != null && cached.ad.show(container);
    }

    @Override
    public void onBidReady() {
        listener.onEvent(EVENT_BID, String.valueOf(adId), String.valueOf(loader.getBidPrice()));
        // After a timeout reportLoss has already answered the bid, and this does nothing.
        loader.loadBid();
    }

    @Override
    public void onBidFailed() {
        fail(ERROR_NO_FILL, "bid failed");
    }

    @Override
    public void onAdLoaded() {
        if (finished) return;
        finished = true;
        handler.removeCallbacks(timeoutTask);
        listener.onAdReady(source);
        listener.onLoaded(new AdInfo(adId, "fb", InterstitialLoader.getPrice(adId)));
    }

    @Override
    public void onError() {
        fail(ERROR_NO_FILL, "ad failed to load");
    }

    @Override
    public void onAdClicked() {
        listener.onClicked(source);
    }

    /** The shown ad was closed; a rewarded ad has then been watched to its end. */
    @Override
    public void onAdClosed() {
        if (source instanceof RewardedAd) {
            listener.onRewarded();
        }
        listener.onClosed();
    }

    private void fail(int code, String reason) {
        if (finished) return;
        finished = true;
        handler.removeCallbacks(timeoutTask);
        reportFailure(listener, source, code, reason);
    }

    /** Tells the listener the load failed: onAdError with {"reason": reason}, then onFailed. */
    public static void reportFailure(AdListener listener, AdSource source, int code, String reason) {
        JSONObject message = new JSONObject();
        try {
            message.put("reason", reason);
        } catch (JSONException e) {
            // a name and a string always go in
        }
        listener.onAdError(source, code, message);
        listener.onFailed(code);
    }
}
