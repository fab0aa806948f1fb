package com.alralor.sim.game.nova.ads;

public class AdUnitIds {
    public static String getUnitId(int adId) {
        // Returns null for every id, so callers get no unit id.
        return null;
    }
}
