package com.fw.basemodules.tracking.entity;

/**
 * One ad log entry: where the ad was shown and what it was.
 */
public class AdLog {
    public String placement;
    public int adType;
    public String callToAction;
    public String cacheUsage;
    public int gameLevel;
    public int adId;
    /** The slot within the placement; negative where there is none. */
    public int slotIndex = -1;
}
