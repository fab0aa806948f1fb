/*
 * Process-wide manager that turns a placement's AdConfig into one AdLoadItem per native ad unit.
 * It keeps those items and the placement's listeners in maps keyed by placement id. Loading starts
 * from loadAdsFor, which fetches the config asynchronously, or from fillAds, which takes a config
 * directly. Both do nothing when the "ad_show" preference is false; otherwise they create or reuse
 * items and then tell listeners the config arrived. Items hold the placement's listener list
 * itself, so listeners registered through getListeners at any time also receive the items' load
 * results.
 */
package com.fw.basemodules.ad.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fw.basemodules.ad.config.AdConfig;
import com.fw.basemodules.ad.config.AdConfigManager;
import com.fw.basemodules.ad.config.AdFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdLoadManager {

    private Context context;
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static AdLoadManager instance;
    /**
     * Maps placement id to a map of unit id to item. It is filled only inside the synchronized
     * createItems.
     */
    private HashMap<Integer, HashMap<Integer, AdLoadItem>> itemsByPlacement = new HashMap<Integer, HashMap<Integer, AdLoadItem>>();
    /**
     * Maps placement id to a synchronized listener list. Each list is created once and shared with
     * every item of that placement, so later additions and removals reach those items.
     */
    private HashMap<Integer, List<AdLoadListener>> listenersByPlacement = new HashMap<Integer, List<AdLoadListener>>();

    private AdLoadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoadManager(context);
        }
        return instance;
    }

    public void loadAds(int placement){
    	// Uses slot 0 and autoLoad false.
    	loadAdsFor(placement, 0, false);
    }

    public void loadAdsFor(final int placement, final int slot, final boolean autoLoad) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as true, so ads load unless "ad_show" was stored as false.
        boolean isAdShow = prefs.getBoolean("ad_show", true);
        if (!isAdShow) {
            return;
        }

        // A config failure is ignored: no items are created and listeners hear nothing.
        AdConfigManager.loadConfig(context, placement, new AdConfigManager.Callback() {
            @Override
            public void onConfigLoaded(AdConfig config) {
                if (config != null) {
                    createItems(config, slot, autoLoad);
                    notifyConfigLoaded(config);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public void requestAds(AdConfig config) {
        fillAds(config, 0, false);
    }

    public void fillAds(AdConfig config, int slot, boolean autoLoad) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isAdShow = prefs.getBoolean("ad_show", true);
        if (!isAdShow) {
            return;
        }

        if (config != null) {
            createItems(config, slot, autoLoad);
            notifyConfigLoaded(config);
        }
    }

	/**
	 * Besides returning the stored config, this starts loading ads for it through fillAds with
	 * slot 0.
	 */
	public AdConfig getConfig(){
		AdConfig config = AdConfigManager.getConfig(context);
		requestAds(config);
		return config;
	}

    private synchronized void createItems(AdConfig config, int slot, boolean autoLoad) {
        // A config with no units leaves both maps untouched, yet the callers still send
        // onConfigLoaded for it.
        if (config == null || config.units == null || config.units.size() <= 0) {
            return;
        }

        HashMap<Integer, AdLoadItem> items = itemsByPlacement.get(config.placementId);
        if (items == null) {
            items = new HashMap<Integer, AdLoadItem>();
            itemsByPlacement.put(config.placementId, items);
        }

        // This also creates the placement's listener list if nobody has registered yet, so items
        // always get a non-null list.
        List<AdLoadListener> listeners = listenersOf(config.placementId);

        for (int i = 0; i < config.units.size(); i++) {
            AdConfig.AdUnit adConfig = config.units.get(i);
            AdFormat nativeFormat = NativeAdUtils.findNativeFormat(adConfig);
            // Units without a format of type 1 get no item.
            if (nativeFormat == null) {
                continue;
            }
            AdLoadItem item = items.get(adConfig.id);
            // An item is reused only if it has the same type, holds at least one ready ad and is
            // not expired. Its listeners then get onAdLoaded with the new unit config, and no load
            // starts.
            if (item != null && item.getType() == nativeFormat.type &&
                    item.getCachedCount() > 0 && !item.isExpired()) {
                // if cached
                item.notifyLoaded(context, adConfig);
            } else {
                // if not cached
                if (item == null || !item.autoLoad) {
                    // A missing item, or one created with autoLoad false, is replaced by a new
                    // item that takes this call's slot and autoLoad. An existing autoLoad item is
                    // kept and simply loaded again.
                    if (nativeFormat.type != 1) {
                        item = new EmptyAdLoadItem(context, config.placementId, adConfig, listeners, autoLoad);
                    } else {
                        item = new NativeAdLoadItem(context, config.placementId, adConfig, slot, listeners, autoLoad);
                    }
                    // The old item, together with any ads it still held, can no longer be reached
                    // from the map.
                    items.put(adConfig.id, item);
                }
                // Both a newly created item and a kept autoLoad item start a load here.
                item.load();
            }
        }
    }

    public List<AdLoadListener> listenersOf(int placement) {
        return getListeners(placement, null);
    }

    /**
     * With a null listener this only fetches or creates the list. The contains() check, which
     * compares with equals, keeps one entry per listener.
     */
    public List<AdLoadListener> getListeners(int placement, AdLoadListener listener) {
        if (listenersByPlacement != null) {
            List<AdLoadListener> listeners = listenersByPlacement.get(placement);
            if (listeners == null) {
                listeners = Collections.synchronizedList(new ArrayList<AdLoadListener>());
                listenersByPlacement.put(placement, listeners);
            }
            synchronized (listeners) {
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
            return listeners;
        }
        return null;
    }

    public void removeListener(int placement, AdLoadListener listener) {
        if (listenersByPlacement != null) {
            List<AdLoadListener> listeners = listenersByPlacement.get(placement);
            if (listeners != null) {
                synchronized (listeners) {
                    Iterator<AdLoadListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        AdLoadListener existedListener = iterator.next();
                        // Every entry equal to the listener is removed.
                        if (existedListener.equals(listener)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /////////////////
    // private
    /////////////////

    private void notifyConfigLoaded(AdConfig config) {
        // Only listeners registered at this moment receive the config. An exception from a
        // listener is printed and skips the listeners after it.
        try {
            if (listenersByPlacement != null) {
                List<AdLoadListener> listeners = listenersByPlacement.get(config.placementId);
                if (listeners != null && listeners.size() > 0) {
                    synchronized (listeners) {
                        for (AdLoadListener listener : listeners) {
                            listener.onConfigLoaded(config);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////////////////////
    // public
    ////////////////////

    public AdLoadItem getItem(int placement, int unitId) {
        // The second key is the unit id used in createItems.
        HashMap<Integer, AdLoadItem> items = itemsByPlacement.get(placement);
        // Returns null for an unknown placement or unit.
        if (items != null) {
            return items.get(unitId);
        }
        return null;
    }

    public void showItems(int placement) {
        if (itemsByPlacement != null && itemsByPlacement.size() > 0) {
            HashMap<Integer, AdLoadItem> items = itemsByPlacement.get(placement);
            if (items != null && items.size() > 0) {
                Collection<AdLoadItem> values = items.values();
                for (AdLoadItem item : values) {
                    // For a NativeAdLoadItem, show() cancels the timeout and destroys the ad still
                    // loading; it does not display anything.
                    item.show();
                }
            }
        }
    }
}
