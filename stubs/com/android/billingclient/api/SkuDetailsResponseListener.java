/*
 * Plain stand-in for the Play Billing client (see BillingClient): receives the products the store
 * knows among those asked for.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
