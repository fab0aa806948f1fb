package com.fw.basemodules.ad.loader.listener;

import com.fw.basemodules.ad.loader.model.AdInfo;
import com.fw.basemodules.ad.loader.source.AdSource;

import org.json.JSONObject;

/**
 * Hears one load of an ad id (AdLoader, NativeAdLoader): started, requested from a source, the
 * source's ad ready (then onLoaded with its info), or a source's error (then onFailed for the
 * load); clicks on the ad; onEvent for steps such as a bid received.
 */
public interface AdListener {
    void onStart();

    void onAdRequested(AdSource ad);

    void onAdReady(AdSource ad);

    void onLoaded(AdInfo ad);

    void onAdError(AdSource ad, int errorCode, JSONObject errorMessage);

    void onFailed(int errorCode);

    void onClicked(AdSource ad);

    void onEvent(int code, String first, String second);
}
