/*
 * Stand-in for the Facebook Audience Network SDK (the ad network is not rebuilt): a native ad.
 * loadAd fills it, on the main thread, with a blank test ad, or with the test ad that a test's own
 * setTestAd call set; an empty placement id finds no fill. The impression is logged when a view
 * is registered for it. NativeAdUtils.getLandingUrl reads the content (field "a") and its click
 * URI (field "d") by those names.
 */
package com.facebook.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {
    private static Content testAd;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;
    private Content a;

    /** Sets the ad that later requests are filled with; null clears it (blank ads again). */
    public static void setTestAd(String title, String body, String callToAction, String iconUrl,
                                 String coverUrl, String clickUri) {
        testAd = title == null ? null : new Content(title, body, callToAction, iconUrl, coverUrl, clickUri);
    }

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    if (listener != null) listener.onError(NativeAd.this, AdError.NO_FILL);
                    return;
                }
                a = testAd != null ? testAd : new Content("", "", "", null, null, null);
                if (listener != null) listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public void registerViewForInteraction(View view) {
        if (a != null && listener != null) listener.onLoggingImpression(this);
    }

    public void destroy() {
        listener = null;
        a = null;
    }

    public String getAdTitle() {
        return a == null ? null : a.title;
    }

    public String getAdBody() {
        return a == null ? null : a.body;
    }

    public String getAdCallToAction() {
        return a == null ? null : a.callToAction;
    }

    public Image getAdIcon() {
        return a == null ? null : a.icon;
    }

    public Image getAdCoverImage() {
        return a == null ? null : a.cover;
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    static class Content {
        final String title;
        final String body;
        final String callToAction;
        final Image icon;
        final Image cover;
        /** Where a click leads. */
        final Uri d;

        Content(String title, String body, String callToAction, String iconUrl, String coverUrl, String clickUri) {
            this.title = title;
            this.body = body;
            this.callToAction = callToAction;
            this.icon = iconUrl == null ? null : new Image(iconUrl);
            this.cover = coverUrl == null ? null : new Image(coverUrl);
            this.d = clickUri == null ? Uri.EMPTY : Uri.parse(clickUri);
        }
    }
}
