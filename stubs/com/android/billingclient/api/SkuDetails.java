/*
 * Plain stand-in for the Play Billing client (see BillingClient): a product the store sells,
 * under the short names its caller uses (a() is the product id, b() the price text).
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String a() {
        return sku;
    }

    public String b() {
        return price;
    }
}
