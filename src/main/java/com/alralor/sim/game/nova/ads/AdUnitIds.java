package com.alralor.sim.game.nova.ads;

import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.model.ServiceResult;
import com.alralor.sim.game.nova.service.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnitIds {
    public static String getUnitId(int adId) {
        // Returns null for every id, so callers get no unit id.
        return null;
    }

    /**
     * The ad view config for the orientation (isLandscape 1: "landscape", else "portrait") under
     * "view_config" in the cached remote config, or "" when there is none.
     */
    public static String getViewConfig(int isLandscape) {
        ServiceResult.Response response = new ApiClient(MyApplication.appContext).getCachedConfig("");
        if (response == null) {
            return "";
        }
        try {
            JSONObject views = new JSONObject(response.getBody()).getJSONObject("config").getJSONObject("view_config");
            return views.optString(isLandscape == 1 ? "landscape" : "portrait");
        } catch (JSONException e) {
            return "";
        }
    }
}
