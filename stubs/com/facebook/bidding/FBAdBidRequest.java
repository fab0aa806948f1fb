/*
 * Stand-in for the Facebook bidding kit (the ad network is not rebuilt): asks for a bid and
 * answers on another thread, as the kit does. The answer carries the price and payload that a
 * test's own setTestBid call set; with none set the bid fails.
 */
package com.facebook.bidding;

import android.content.Context;

public class FBAdBidRequest {
    private static double testPrice;
    private static String testPayload;

    private final String placementId;

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse bid);
    }

    /** Sets what later bids answer; a null payload makes them fail again. */
    public static void setTestBid(double price, String payload) {
        testPrice = price;
        testPayload = payload;
    }

    public FBAdBidRequest(Context context, String placementId, String unitId, FBAdBidFormat format) {
        this.placementId = placementId;
    }

    public FBAdBidRequest withTestMode(boolean testMode) {
        return this;
    }

    public void getFBBid(final BidResponseCallback callback) {
        final double price = testPrice;
        final String payload = testPayload;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.handleBidResponse(new FBAdBidResponse(placementId, price, payload));
            }
        }).start();
    }
}
