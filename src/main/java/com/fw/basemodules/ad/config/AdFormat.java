package com.fw.basemodules.ad.config;

/**
 * One format of an ad unit: its type (1 = native) and the network's unit id.
 */
public class AdFormat {
    public int type;
    public String unitId;

    public AdFormat(int type, String unitId) {
        this.type = type;
        this.unitId = unitId;
    }
}
