/*
 * Stand-in for the Facebook Audience Network SDK (the ad network is not rebuilt): an interstitial
 * loaded from a bid payload. A payload fills it with a blank test ad, an empty one finds no fill;
 * the answer and the display come on the main thread, as the SDK's do. Nobody is there to close
 * the blank ad, so it reports no dismissal or click.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAdFromBid(final String payload) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (payload == null || payload.isEmpty()) {
                    if (listener != null) listener.onError(InterstitialAd.this, AdError.NO_FILL);
                    return;
                }
                loaded = true;
                if (listener != null) listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    listener.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
