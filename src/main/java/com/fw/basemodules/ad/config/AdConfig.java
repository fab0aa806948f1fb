/*
 * Plain data that AdConfigManager.loadConfig fills, each unit keeping its formats in the JSON's
 * order.
 */
package com.fw.basemodules.ad.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad units of one placement.
 */
public class AdConfig {
    public int placementId;
    public List<AdUnit> units = new ArrayList<AdUnit>();

    public static class AdUnit {
        public int id;
        public List<AdFormat> formats = new ArrayList<AdFormat>();
    }
}
