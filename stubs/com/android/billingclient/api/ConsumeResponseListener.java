/*
 * Plain stand-in for the Play Billing client (see BillingClient): told whether an owned in-app
 * purchase was used up.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
