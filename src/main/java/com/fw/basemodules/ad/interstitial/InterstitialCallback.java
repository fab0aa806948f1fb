/*
 * Events FacebookInterstitial reports, first about the bid and then about the ad itself.
 */
package com.fw.basemodules.ad.interstitial;

public interface InterstitialCallback {

    void onBidReady();

    void onBidFailed();

    void onAdLoaded();

    void onError();

    void onAdClicked();

    void onAdClosed();

}
