/*
 * Placeholder AdLoadItem that never loads, shows or notifies anything. getAd and getUnitId return
 * null and its type is 0. With no cached ads it never passes AdLoadManager's cached-reuse check.
 */
package com.fw.basemodules.ad.loader;

import android.content.Context;

import com.fw.basemodules.ad.config.AdConfig;

import java.util.List;

public class EmptyAdLoadItem extends AdLoadItem<Object> {

    public EmptyAdLoadItem(Context context, int placementId, AdConfig.AdUnit adConfig, List<AdLoadListener> listeners, boolean autoLoad) {
        super(placementId, adConfig, listeners, autoLoad);
    }

    @Override
    public void load() {
    }

    @Override
    public Object getAd() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void show() {
    }

    @Override
    public String getUnitId() {
        return null;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    protected int getCachedCount() {
        return 0;
    }
}
