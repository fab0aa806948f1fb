package com.fw.basemodules.config;

/**
 * The ad networks configured for a slot (AdConfigManager.getPlacements reads them from the app's
 * config).
 */
public class PlacementConfig {

    /** One network's ad for a slot; for "fb" the ad id is "<placement id>_<unit>". */
    public static class Placement {
        private final String network;
        private final String adId;

        public Placement(String network, String adId) {
            this.network = network;
            this.adId = adId;
        }

        public String getNetwork() {
            return network;
        }

        public String getAdId() {
            return adId;
        }
    }
}
