/*
 * Loads Facebook native ads for one unit and queues each loaded ad in readyAds, where callers take
 * it with getAd or pollReadyAd. Each load creates a NativeAd with this item as its listener and
 * starts a 30-second timer; if the timer fires, a "load_time_out" failure goes out through
 * timeoutHandler. Each loaded ad stamps the load time, and the item counts as expired 50 minutes
 * after that stamp. The ad's cover and icon images are prefetched with Picasso. Impressions are
 * reported with the ad's call to action and landing target.
 */
package com.fw.basemodules.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.config.AdConfig;
import com.fw.basemodules.ad.config.AdFormat;
import com.fw.basemodules.ad.report.AdReporter;
import com.fw.basemodules.util.ImageUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NativeAdLoadItem extends AdLoadItem implements AdListener {
    private Context context;
    /**
     * Loaded ads wait here in arrival order. getCachedCount returns this size for AdLoadManager's
     * reuse check.
     */
    private LinkedList<NativeAd> readyAds = new LinkedList<NativeAd>();
    private LinkedList<NativeAd> pendingAds = new LinkedList<NativeAd>();
    private NativeAd currentAd;
    private HashMap<NativeAd, Integer> adSlots = new HashMap<NativeAd, Integer>();

    private int loadingCount = 1;

    private Timer timeoutTimer;

    private String unitId;

    private int timeoutMessage = 1;

    /**
     * Bound to the constructing thread's Looper, so the timeout failure is delivered on that
     * thread rather than on the Timer's thread.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyErrorMessage("load_time_out");
            timeoutHandler.removeMessages(timeoutMessage);
        }
    };

    public NativeAdLoadItem(Context context, int placementId, AdConfig.AdUnit adConfig, int slot, List<AdLoadListener> listeners, boolean autoLoad) {
        super(placementId, adConfig, listeners, autoLoad);
        this.context = context;
    }

    @Override
    public void load() {
        AdFormat nativeFormat = NativeAdUtils.findNativeFormat(adConfig);
        // nativeFormat must be non-null here; AdLoadManager creates this item only for units that
        // have a type-1 format.
        loadNativeAd(nativeFormat.unitId);
    }

    private void loadNativeAd(String unitId) {
        NativeAd currentAd = new NativeAd(this.context, unitId);
        currentAd.setAdListener(this);
        currentAd.loadAd();
        // The newest NativeAd replaces currentAd. An earlier ad that is still loading keeps this
        // item as its listener.
        this.currentAd = currentAd;
        this.unitId = unitId;
        // 30 * 1000 = 30,000 ms timeout. onAdLoaded, onError, show and the next load cancel the
        // timer.
        if (timeoutTimer != null) timeoutTimer.cancel();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // 请求超时
                timeoutHandler.sendEmptyMessage(timeoutMessage);
                // This runs on the Timer thread; only the failure message is handed to the
                // handler.
                clearUnitId();
            }
        }, 30 * 1000);
    }

    public Object getAd() {
        return pollReadyAd();
    }

    public boolean hasReadyAd() {
        if (readyAds == null) return false;
        return readyAds.size() > 0;
    }

    /**
     * Sets loading whenever an ad is available; when the queue is empty, poll returns null.
     */
    public NativeAd pollReadyAd() {
        if (hasReadyAd()) {
            loading = true;
        }
        return readyAds.poll();
    }

    /**
     * Returns the first ready ad without removing it, or null when the queue is empty.
     */
    public NativeAd peekReadyAd() {
        return readyAds.peek();
    }

    /**
     * Displays nothing. It drops pending ads, cancels the timeout and destroys the ad still
     * loading, removing its listener first so that ad reports nothing more. Ads already in
     * readyAds stay queued.
     */
    public void show() {
        if (pendingAds != null) pendingAds.clear();
        if (timeoutTimer != null) timeoutTimer.cancel();
        if (currentAd != null) {
            currentAd.setAdListener(null);

            currentAd.destroy();
            currentAd = null;
        }

    }

    public String getUnitId() {
        // The config's first type-1 format takes priority. The field set by loadNativeAd is used
        // only when there is no such format, and it is cleared once each load finishes, fails or
        // times out.
        if (adConfig != null && adConfig.formats != null) {
            for (AdFormat nativeFormat : adConfig.formats) {
                if (nativeFormat.type == 1) return nativeFormat.unitId;
            }
        }
        return unitId;
    }

    @Override
    public boolean isExpired() {
        // 3,000,000 ms is 50 minutes. Before any ad loads, loadTime is still 0, so the item counts
        // as expired.
        return System.currentTimeMillis() - getLoadTime() > 3000000L;
    }

    private void clearUnitId() {
        this.unitId = null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (timeoutTimer != null) timeoutTimer.cancel();
        // An ad that arrives after show() cleared currentAd is reported as a failure and is not
        // queued.
        if (currentAd == null) {
            notifyErrorMessage("native ad is null!");
            return;
        }

        NativeAd loadedAd = (NativeAd) ad;
        // The ad is queued and announced under the queue's lock, so listeners already see a count
        // that includes the new ad.
        synchronized (readyAds) {
            readyAds.add(loadedAd);
            notifyLoaded(context, null);
        }

        // The stamp is set after listeners were notified, so a listener that checks isExpired
        // inside onAdLoaded still sees the previous load time.
        setLoadTime(System.currentTimeMillis());

        if (loadedAd.getAdCoverImage() != null) {
            // This only warms Picasso's cache; the result goes to the shared callback from
            // ImageUtils.
            Picasso.with(context).load(loadedAd.getAdCoverImage().getUrl()).fetch(ImageUtils.getFetchCallback());
        }

        if (loadedAd.getAdIcon() != null) {
            Picasso.with(context).load(loadedAd.getAdIcon().getUrl()).fetch(ImageUtils.getFetchCallback());
        }
        clearUnitId();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        if (timeoutTimer != null) timeoutTimer.cancel();
        // The SDK's error message becomes the failure reason passed to listeners.
        notifyErrorMessage(error.getErrorMessage());
        clearUnitId();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    protected int getCachedCount() {
        return readyAds == null ? 0 : readyAds.size();
    }


    @Override
    public void onLoggingImpression(Ad ad) {
        // Read by reflection; "error" when that fails (see NativeAdUtils.getLandingUrl).
        NativeAd shownAd = (NativeAd) ad;
        String action = NativeAdUtils.getLandingUrl(shownAd);
        AdFormat nativeFormat = NativeAdUtils.findNativeFormat(adConfig);

        // The impression is of the ad shown, which may be an earlier one than currentAd.
        AdReporter.reportOneAd(context, placementId, adConfig.id, -1, 1, nativeFormat.unitId, shownAd != null ? shownAd.getAdCallToAction() : "", action);

        notifyImpression();
    }

    @Override
    public int getType() {
        return 1;
    }

}
