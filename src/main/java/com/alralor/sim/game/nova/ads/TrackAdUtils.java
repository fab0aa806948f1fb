package com.alralor.sim.game.nova.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fw.basemodules.ad.log.AdEventLogger;
import com.fw.basemodules.tracking.entity.AdLog;
import com.fw.basemodules.utils.UserStats;
import com.alralor.sim.game.nova.MyApplication;

import d.a.b.d_2;

/**
 * Util tracking log
 */
public class TrackAdUtils {
    /**
     * send ad log
     */
    public static void sendLog(final Context context, final AdLog adLog) {
        // Each log starts its own thread so the network send stays off the caller's thread.
        new Thread() {
            public void run() {
                String sourceTxt = UserStats.getInstance(context).getSource();
                d.a.b.b_2 dataArray = new d.a.b.b_2();
                try {
                    d_2 dataLog = new d_2();
                    dataLog.a("logType", 1);
                    dataLog.a("placement", (Object) adLog.placement);
                    dataLog.a("source", (Object) sourceTxt);
                    dataLog.a("adType", adLog.adType);
                    dataLog.a("count", 1);
                    dataLog.a("callToAction", (Object) adLog.callToAction);
                    if (!TextUtils.isEmpty(adLog.cacheUsage))
                        dataLog.a("cache_usage", (Object) adLog.cacheUsage);

                    //generate slotId
                    String slotIdString = adLog.gameLevel + "-" + adLog.adId;
                    // Example: level 12, ad 3 and slot index 0 give "12-3-0", while a negative
                    // slot index gives "12-3".
                    if (adLog.slotIndex >= 0)
                        slotIdString = slotIdString + "-" + adLog.slotIndex;
                    dataLog.a("slotId", (Object) slotIdString);
                    dataArray.a(dataLog);
                } catch (d.a.b.c_2 e) {
                    // When building the entry fails, the array is still sent, possibly without
                    // that entry.
                    e.printStackTrace();
                }
                AdLogRequest request = new AdLogRequest(context, dataArray);
                request.send();
            }
        }.start();
    }

    public static void onImpression(String sessionId, int gameLevel, int adID) {
        // Sets only placement, level and ad id, so the other fields keep their defaults.
        AdLog adLog = new AdLog();
        adLog.placement = sessionId;
        adLog.gameLevel = gameLevel;
        adLog.adId = adID;
        sendLog(MyApplication.instance, adLog);
    }

    public static void sendImpressionLog(String sessionId, String product, int gameLevel) {
        Log.d("imp", sessionId + "," + product + "," + gameLevel);
        // Goes through AdEventLogger, not through the log request in sendLog.
        AdEventLogger.log(MyApplication.instance, sessionId, "imp", product, gameLevel, "");

    }
}
