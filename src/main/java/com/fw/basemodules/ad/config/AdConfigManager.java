package com.fw.basemodules.ad.config;

import android.content.Context;

import com.fw.basemodules.config.PlacementConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad placements of the app's remote config, which the app hands over with setConfig. Under
 * "config" -> "ads", each placement id maps to its native "units" (id, formats: type, unit_id)
 * and its bidding "placements" (network, ad_id).
 */
public class AdConfigManager {

    public interface Callback {
        void onConfigLoaded(AdConfig config);

        void onFailed();
    }

    private static JSONObject ads;
    private static AdConfig lastLoaded;

    /** Takes the server's config JSON text (an object with a "config" object). */
    public static synchronized void setConfig(String body) {
        try {
            JSONObject config = new JSONObject(body).optJSONObject("config");
            ads = config == null ? null : config.optJSONObject("ads");
        } catch (JSONException e) {
            ads = null;
        }
    }

    /** Answers the placement's config, or onFailed when the app's config has none. */
    public static void loadConfig(Context context, int placement, Callback callback) {
        JSONObject entry = entry(placement);
        if (entry == null) {
            callback.onFailed();
            return;
        }
        AdConfig config = new AdConfig();
        config.placementId = placement;
        JSONArray units = entry.optJSONArray("units");
        for (int i = 0; units != null && i < units.length(); i++) {
            JSONObject unitJson = units.optJSONObject(i);
            AdConfig.AdUnit unit = new AdConfig.AdUnit();
            unit.id = unitJson.optInt("id");
            JSONArray formats = unitJson.optJSONArray("formats");
            for (int j = 0; formats != null && j < formats.length(); j++) {
                JSONObject format = formats.optJSONObject(j);
                unit.formats.add(new AdFormat(format.optInt("type"), format.optString("unit_id")));
            }
            config.units.add(unit);
        }
        lastLoaded = config;
        callback.onConfigLoaded(config);
    }

    /** The config that loadConfig answered last, or null. */
    public static AdConfig getConfig(Context context) {
        return lastLoaded;
    }

    /** The bidding networks configured for a slot; empty when none. */
    public static List<PlacementConfig.Placement> getPlacements(int slot) {
        List<PlacementConfig.Placement> result = new ArrayList<PlacementConfig.Placement>();
        JSONObject entry = entry(slot);
        JSONArray placements = entry == null ? null : entry.optJSONArray("placements");
        for (int i = 0; placements != null && i < placements.length(); i++) {
            JSONObject placement = placements.optJSONObject(i);
            result.add(new PlacementConfig.Placement(placement.optString("network"), placement.optString("ad_id")));
        }
        return result;
    }

    private static synchronized JSONObject entry(int placement) {
        return ads == null ? null : ads.optJSONObject(String.valueOf(placement));
    }
}
