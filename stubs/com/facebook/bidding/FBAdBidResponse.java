/*
 * Stand-in for the Facebook bidding kit (the ad network is not rebuilt): one bid. The win and
 * loss notices it would send to the network are kept in NOTICES ("win:<placement>",
 * "loss:<placement>") so a test can read them.
 */
package com.facebook.bidding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FBAdBidResponse {
    public static final List<String> NOTICES = new CopyOnWriteArrayList<String>();

    private final String placementId;
    private final double price;
    private final String payload;

    FBAdBidResponse(String placementId, double price, String payload) {
        this.placementId = placementId;
        this.price = price;
        this.payload = payload;
    }

    public boolean isSuccess() {
        return payload != null;
    }

    public double getPrice() {
        return price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        NOTICES.add("win:" + placementId);
    }

    public void notifyLoss() {
        NOTICES.add("loss:" + placementId);
    }
}
