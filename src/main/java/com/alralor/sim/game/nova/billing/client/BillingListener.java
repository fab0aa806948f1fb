package com.alralor.sim.game.nova.billing.client;

/**
 * What the billing side tells the screen that sells: the client is ready, or a purchase was made.
 */
public interface BillingListener {

    BillingClientWrapper getBillingManager();

    /** The store connected; prices and owned purchases may now be asked for. */
    void notifyBillingManagerReady();

    /** The store reports sku as bought; each purchase is reported here once it is settled. */
    void onPurchaseSuccess(String sku);
}
