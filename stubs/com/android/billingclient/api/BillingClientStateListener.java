/*
 * Plain stand-in for the Play Billing client (see BillingClient): told when connecting to the
 * store has finished.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}
