/*
 * Base type for the loader of one ad unit in a placement. Subclasses load, cache and show an ad of
 * type T, and this class sends results to the placement's shared listener list. Each notify method
 * walks that list while holding its lock, and AdLoadManager takes the same lock to add or remove
 * listeners, so the list cannot change during a walk. notifyLoaded can also replace the stored
 * unit config.
 */
package com.fw.basemodules.ad.loader;

import android.content.Context;

import com.fw.basemodules.ad.config.AdConfig;

import java.util.ConcurrentModificationException;
import java.util.List;

public abstract class AdLoadItem<T> {

    protected int placementId;
    protected AdConfig.AdUnit adConfig;
    protected List<AdLoadListener> listeners;

    protected long loadTime;
    protected boolean loading;
    /**
     * When true, AdLoadManager keeps this item and loads it again instead of replacing it on the
     * next uncached load.
     */
    public boolean autoLoad = false;

    public AdLoadItem(int placementId, AdConfig.AdUnit adConfig, List<AdLoadListener> listeners, boolean autoLoad) {
        this.placementId = placementId;
        this.adConfig = adConfig;
        this.listeners = listeners;
        this.autoLoad = autoLoad;
    }

    public abstract void load();

    public abstract T getAd();

    public abstract int getType();

    public abstract void show();

    public abstract String getUnitId();

    public abstract boolean isExpired();

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    protected abstract int getCachedCount();

    private int errorCode;

    /**
     * Records the code, then sends plain onAdFailed; listeners do not receive the code itself.
     */
    protected void notifyErrorCode(int code) {
        this.errorCode = code;
        // A ConcurrentModificationException is caught and printed. It ends the notification for
        // the remaining listeners without throwing to the caller.
        try {
            if (listeners != null) {
                synchronized (listeners) {
                    for (AdLoadListener listener : listeners) {
                        listener.onAdFailed(this);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    protected void notifyErrorMessage(String errorMessage) {
        try {
            if (listeners != null) {
                synchronized (listeners) {
                    for (AdLoadListener listener : listeners) {
                        listener.onAdFailedWithReason(this, errorMessage);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    protected void notifyLoaded(Context context, AdConfig.AdUnit config) {
        // A null config keeps the current one, which is what NativeAdLoadItem passes.
        // AdLoadManager passes the fresh unit config when it reuses a cached item.
        if (config != null) this.adConfig = config;
        try {
            if (listeners != null) {
                synchronized (listeners) {
                    for (AdLoadListener listener : listeners) {
                        listener.onAdLoaded(this);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    protected void notifyImpression() {
        try {
            if (listeners != null) {
                synchronized (listeners) {
                    for (AdLoadListener listener : listeners) {
                        listener.onAdImpression(this);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }
}
