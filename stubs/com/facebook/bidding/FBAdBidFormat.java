/*
 * Stand-in for the Facebook bidding kit (the ad network is not rebuilt): what a bid is for.
 */
package com.facebook.bidding;

public enum FBAdBidFormat {
    INTERSTITIAL
}
