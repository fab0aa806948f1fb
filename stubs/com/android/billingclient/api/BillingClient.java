/*
 * Plain stand-in for the Play Billing client (the store is not part of this project). It answers
 * unpaid: the store knows no products and no purchases until a test's own call gives it some
 * (addProduct, answerPurchaseFlow), and a purchase flow that no test has answered ends as
 * cancelled. Results reach the listeners on the main thread, as the real client delivers them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    // The store on this device, shared by every client: "type:sku" -> product, type -> owned
    // purchases, sku -> the player's answer to the next purchase flow for it.
    private static final Map<String, SkuDetails> sProducts = new HashMap<>();
    private static final Map<String, List<Purchase>> sOwned = new HashMap<>();
    private static final Map<String, Integer> sFlowAnswers = new HashMap<>();
    private static int sSetupResponse = BillingResponse.OK;
    private static int sTokens;

    /** A test's call: the store sells sku of this type at price. */
    public static synchronized void addProduct(String type, String sku, String price) {
        sProducts.put(type + ":" + sku, new SkuDetails(sku, price));
    }

    /** A test's call: the player answers the next purchase flow for sku with responseCode. */
    public static synchronized void answerPurchaseFlow(String sku, int responseCode) {
        sFlowAnswers.put(sku, responseCode);
    }

    /** A test's call: what connecting to the store answers from now on. */
    public static synchronized void setSetupResponse(int responseCode) {
        sSetupResponse = responseCode;
    }

    /** A test's call: the store forgets everything it was given. */
    public static synchronized void reset() {
        sProducts.clear();
        sOwned.clear();
        sFlowAnswers.clear();
        sSetupResponse = BillingResponse.OK;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;
    private boolean mEnded;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** Delivers on the main thread unless the connection was ended first. */
    private void post(final Runnable result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mEnded) {
                    result.run();
                }
            }
        });
    }

    public void startConnection(final BillingClientStateListener listener) {
        final int responseCode;
        synchronized (BillingClient.class) {
            responseCode = sSetupResponse;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mReady = responseCode == BillingResponse.OK;
                listener.onBillingSetupFinished(responseCode);
            }
        });
    }

    public void endConnection() {
        mEnded = true;
        mReady = false;
    }

    public boolean isReady() {
        return mReady;
    }

    public void querySkuDetailsAsync(String type, List<String> skus,
            final SkuDetailsResponseListener listener) {
        if (!mReady) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
                }
            });
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : skus) {
                SkuDetails details = sProducts.get(type + ":" + sku);
                if (details != null) {
                    found.add(details);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, found);
            }
        });
    }

    /** Shows the store's purchase screen; the player's answer reaches the PurchasesUpdatedListener. */
    public int launchBillingFlow(Activity activity, String sku, String type) {
        if (!mReady) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        final int answer;
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            Integer given = sFlowAnswers.remove(sku);
            answer = given == null ? BillingResponse.USER_CANCELED : given;
            if (answer == BillingResponse.OK) {
                Purchase purchase = new Purchase(sku, "token-" + (++sTokens));
                owned(type).add(purchase);
                bought.add(purchase);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(answer, answer == BillingResponse.OK ? bought : null);
            }
        });
        return BillingResponse.OK;
    }

    private static List<Purchase> owned(String type) {
        List<Purchase> list = sOwned.get(type);
        if (list == null) {
            list = new ArrayList<>();
            sOwned.put(type, list);
        }
        return list;
    }

    public Purchase.PurchasesResult queryPurchases(String type) {
        if (!mReady) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned(type)));
        }
    }

    /** Uses up an owned in-app purchase so that it can be bought again. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned(SkuType.INAPP)) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    removed = owned(SkuType.INAPP).remove(purchase);
                    break;
                }
            }
        }
        final int responseCode = removed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }
}
