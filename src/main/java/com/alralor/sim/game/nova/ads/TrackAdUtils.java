/*
 * Builds and sends ad log records. sendLog turns one AdLog into a single-element JSON array on a
 * new background thread and hands it to AdLogRequest. onImpression fills an AdLog from an
 * impression and passes it to sendLog. sendImpressionLog writes a debug line and passes the
 * impression to the library's AdEventLogger.
 */
package com.alralor.sim.game.nova.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fw.basemodules.ad.log.AdEventLogger;
import com.fw.basemodules.tracking.entity.AdLog;
import com.fw.basemodules.utils.UserStats;
import com.alralor.sim.game.nova.MyApplication;

import org.json.JSONObject;

/**
 * Util tracking log
 */
public class TrackAdUtils {
    /**
     * send ad log
     */
    public static void sendLog(final Context context, final AdLog adLog) {
        // The user source lookup and the network send run off the caller's thread, and nothing is
        // returned or retried.
        new Thread() {
            public void run() {
                String sourceTxt = UserStats.getInstance(context).getSource();
                org.json.JSONArray dataArray = new org.json.JSONArray();
                try {
                    JSONObject dataLog = new JSONObject();
                    dataLog.put("logType", 1);
                    dataLog.put("placement", adLog.placement);
                    dataLog.put("source", sourceTxt);
                    dataLog.put("adType", adLog.adType);
                    dataLog.put("count", 1);
                    dataLog.put("callToAction", adLog.callToAction);
                    // cache_usage is added only when it is non-null and non-empty.
                    if (!TextUtils.isEmpty(adLog.cacheUsage))
                        dataLog.put("cache_usage", adLog.cacheUsage);

                    //generate slotId
                    String slotIdString = adLog.gameLevel + "-" + adLog.adId;
                    // For example, gameLevel 12, adId 3 and slotIndex 0 give "12-3-0", while a
                    // negative slotIndex gives "12-3".
                    if (adLog.slotIndex >= 0)
                        slotIdString = slotIdString + "-" + adLog.slotIndex;
                    dataLog.put("slotId", slotIdString);
                    dataArray.put(dataLog);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                // If any put throws, the record is never added and an empty array is still sent.
                AdLogRequest request = new AdLogRequest(context, dataArray);
                request.send();
            }
        }.start();
    }

    public static void onImpression(String sessionId, int gameLevel, int adID) {
        AdLog adLog = new AdLog();
        // The session id is logged as the placement.
        adLog.placement = sessionId;
        adLog.gameLevel = gameLevel;
        adLog.adId = adID;
        sendLog(MyApplication.instance, adLog);
    }

    public static void sendImpressionLog(String sessionId, String product, int gameLevel) {
        Log.d("imp", sessionId + "," + product + "," + gameLevel);
        AdEventLogger.log(MyApplication.instance, sessionId, "imp", product, gameLevel, "");

    }
}
