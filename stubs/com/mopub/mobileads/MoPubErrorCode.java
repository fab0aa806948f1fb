/*
 * Plain stand-in for MoPub's banner error codes (the ad service is not rebuilt here).
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
