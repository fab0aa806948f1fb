package com.fw.basemodules.ad.loader.model;

/**
 * What loaded for an ad id: the network and the winning bid's price (0 when there was no bid).
 */
public class AdInfo {
    public final int adId;
    public final String network;
    public final double price;

    public AdInfo(int adId, String network, double price) {
        this.adId = adId;
        this.network = network;
        this.price = price;
    }
}
