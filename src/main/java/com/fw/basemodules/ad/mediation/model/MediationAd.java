package com.fw.basemodules.ad.mediation.model;

/**
 * An ad served through mediation, as MediationAdListener names it.
 */
public interface MediationAd {
}
