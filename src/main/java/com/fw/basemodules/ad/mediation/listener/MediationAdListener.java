package com.fw.basemodules.ad.mediation.listener;

import com.fw.basemodules.ad.mediation.model.MediationAd;

/**
 * Hears one mediated ad: loaded, failed with a code, clicked.
 */
public interface MediationAdListener {
    void onAdLoaded(MediationAd ad);

    void onAdFailed(int errorCode);

    void onAdClicked(MediationAd ad);
}
