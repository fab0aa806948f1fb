package com.alralor.sim.game.nova.billing.client;

import android.app.Activity;

import com.alralor.sim.game.nova.BillingUpdater;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects to the Play Billing client as soon as it is made and passes what the store reports to
 * the BillingUpdater. In-app products (ink packs) are consumed before they are reported, so each
 * is reported once and can be bought again; subscriptions stay owned and are reported by every
 * queryPurchases.
 */
public class BillingClientWrapper implements PurchasesUpdatedListener {
    /** getBillingClientResponseCode until the store has answered the connection. */
    private static final int NOT_CONNECTED = -1;

    private final Activity mActivity;
    private final BillingUpdater mUpdater;
    private final BillingClient mBillingClient;
    private int mBillingClientResponseCode = NOT_CONNECTED;
    /** The product type of each sku whose purchase flow was started. */
    private final Map<String, String> mFlowTypes = new HashMap<>();

    public BillingClientWrapper(Activity activity, BillingUpdater updater) {
        mActivity = activity;
        mUpdater = updater;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                mBillingClientResponseCode = responseCode;
                if (responseCode == BillingResponse.OK) {
                    mUpdater.onBillingClientSetupFinished();
                }
            }
        });
    }

    public void destroy() {
        mBillingClient.endConnection();
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /** Reports the owned purchases of both types. */
    public void queryPurchases() {
        for (String type : new String[] {SkuType.INAPP, SkuType.SUBS}) {
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(type);
            if (result.getResponseCode() == BillingResponse.OK) {
                for (Purchase purchase : result.getPurchasesList()) {
                    handlePurchase(purchase, type);
                }
            }
        }
    }

    public void querySkuDetailsAsync(String type, List<String> skus,
            SkuDetailsResponseListener listener) {
        mBillingClient.querySkuDetailsAsync(type, skus, listener);
    }

    public void initiatePurchaseFlow(String sku, String type) {
        mFlowTypes.put(sku, type);
        mBillingClient.launchBillingFlow(mActivity, sku, type);
    }

    /** How a purchase flow ended: a cancelled or failed flow reports nothing. */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode != BillingResponse.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            String type = mFlowTypes.remove(purchase.getSku());
            handlePurchase(purchase, type != null ? type : SkuType.INAPP);
        }
    }

    private void handlePurchase(final Purchase purchase, String type) {
        if (SkuType.SUBS.equals(type)) {
            mUpdater.onPurchaseSuccess(purchase.getSku());
            return;
        }
        // Only a consume the store accepts reports the purchase, so a purchase seen by two
        // queries is reported once.
        mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                if (responseCode == BillingResponse.OK) {
                    mUpdater.onPurchaseSuccess(purchase.getSku());
                }
            }
        });
    }
}
