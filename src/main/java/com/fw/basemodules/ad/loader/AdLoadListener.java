/*
 * Events sent to everyone registered for a placement: the config arriving, an ad loading or
 * failing, and an impression.
 */
package com.fw.basemodules.ad.loader;

import com.fw.basemodules.ad.config.AdConfig;

public interface AdLoadListener {
    void onConfigLoaded(AdConfig config);

    void onAdFailed(AdLoadItem item);

    void onAdFailedWithReason(AdLoadItem item, String reason);

    void onAdLoaded(AdLoadItem item);

    void onAdImpression(AdLoadItem item);
}
