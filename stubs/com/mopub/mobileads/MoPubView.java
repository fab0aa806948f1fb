/*
 * Plain stand-in for MoPub's banner view (the ad service is not rebuilt here): loadAd shows a
 * blank banner of the standard 320x50 size and reports onBannerLoaded from the main thread.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Unlike MoPub, which fetches served ads, refreshes them and may fail, loadAd here ignores the ad
 * unit and keywords, always succeeds, and never fires onBannerFailed, clicked, expanded or
 * collapsed.
 */
public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private String keywords;
    private BannerAdListener listener;
    private boolean autorefresh = true;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setAutorefreshEnabled(boolean enabled) {
        autorefresh = enabled;
    }

    public boolean getAutorefreshEnabled() {
        return autorefresh;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                setBackgroundColor(Color.LTGRAY);
                listener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    public int getAdWidth() {
        return 320;
    }

    public int getAdHeight() {
        return 50;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
