/*
 * Plain stand-in for the Play Billing client (see BillingClient): told how a purchase flow ended;
 * purchases is null unless responseCode is OK.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
