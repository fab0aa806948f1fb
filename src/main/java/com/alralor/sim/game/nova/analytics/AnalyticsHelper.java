/*
 * Holds one lazily created instance that builds a j object from a fixed id and
 * EncodedConfig.ANALYTICS_KEY, then forwards events, views and category names to the p object that
 * j's c() returns. getInstance must run once with a non-null Context before the static sendEvents
 * and sendRealTimeEvents do anything, because they quietly skip while no instance exists. Login
 * reporting first checks a static last-send timestamp to decide whether a "reach" ping is due, and
 * then always sends "login". Behaviour tracking skips the instance and calls BehaviorTracker
 * directly with MyApplication.appContext.
 */
package com.alralor.sim.game.nova.analytics;

import android.content.Context;

import com.fw.basemodules.tracking.BehaviorTracker;
import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.util.EncodedConfig;

import f.a.a.j;
import f.a.a.p;

import java.util.Calendar;
import java.util.Date;

public class AnalyticsHelper {
	private static AnalyticsHelper sInstance = null;
    private Context mContext;
	private p  mTracker;


    private j mOneMobileAnalytics;

    /**
     * @param context context of calling activity
     * @return the only instance of AnalyticsHelper
     */
    public static AnalyticsHelper getInstance(final Context context){
        // Locking on the j class makes construction happen at most once, even when first calls
        // race. The context passed on any later call is ignored.
        synchronized (j.class) {
            if (sInstance == null) {
                sInstance = new AnalyticsHelper(context);
                // Keeping the application context instead of the caller's activity stops the
                // long-lived singleton from holding that activity.
                sInstance.mContext = context.getApplicationContext();
            }
            return sInstance;
        }
    }

    private AnalyticsHelper(final Context context){
        // A null context throws here, before the instance is assigned, so getInstance propagates
        // the exception and sInstance stays null for the next try.
        if(context == null ) {
            throw new IllegalArgumentException("context cannot be null");
        }

        mOneMobileAnalytics = j.a(context, "168", EncodedConfig.ANALYTICS_KEY, null);
        /*获取Tracker实例*/
        mTracker = mOneMobileAnalytics.c();
        mOneMobileAnalytics.a(false);
    }

    public void sendEvent(String category, String action,String label)
    {
        // Every send checks mTracker, so each one is a no-op if c() returned null.
        if (mTracker == null) {
            return;
        }
        mTracker.a(category, action, label);
    }

    /**
     * Static, so callers without a Context can report. The event is dropped, not queued, if
     * getInstance has not run yet.
     */
    public static void sendEvents(String category, String action,String label){
        if (sInstance != null) {
            sInstance.sendEvent(category, action, label);
        }
    }

    public static void sendRealTimeEvents(String category, String action,String label){
        if (sInstance != null) {
            sInstance.sendEvent(category, action, label, true);
        }
    }

    /**
     * Only sendRealTimeEvents reaches this overload, and it always passes true as the fourth
     * argument to p.a.
     */
    private void sendEvent(String category, String action, String label, boolean realTime)
    {
        if (mTracker == null) {
            return;
        }

        mTracker.a(category, action, label, realTime);
    }

    public void sendView(String viewName)
    {
        if (mTracker == null) {
            return;
        }

        mTracker.a(viewName);
    }

    /**
     * 发送基本数据
     */
    public void sendBasicAnalytics(String category){
        if (mTracker == null) {
            return;
        }
        mTracker.b(category);
    }

    /**
     * 初始化分析器
     */
    public void init(){
        if(mOneMobileAnalytics == null)
            return;
        mOneMobileAnalytics.d();
    }


    /**
     * send reach analytics
     */
    public void sendReachAnalytics() {
        sendBasicAnalytics("reach");
        // The timestamp is static and is set only after sending. mustSendActiveAnalytic therefore
        // measures from the last reach ping in this process.
        send_reach_analytics_lasttime = System.currentTimeMillis();
    }

    public void sendLoginAnalytics() {
        boolean mustSendActive = mustSendActiveAnalytic();
        if (mustSendActive) {
            sendReachAnalytics();
        }

        sendBasicAnalytics("login");
    }

    /**
     * True when more than 600000 ms (ten minutes) have passed or the calendar day differs. The
     * initial value of 0 makes the first login always send reach. For example, a ping at 23:58
     * followed by a login at 00:03 is only 5 minutes later, but the day changed, so the result is
     * true.
     */
    private static boolean mustSendActiveAnalytic() {
        long current = System.currentTimeMillis();
        return (current - send_reach_analytics_lasttime > 10 * 60 * 1000) || !isSameDay(current, send_reach_analytics_lasttime);
    }

    public static long send_reach_analytics_lasttime = 0;

    /**
     * Compares year and day-of-year in the default time zone. Any exception falls through to
     * false.
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        try {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(new Date(timestamp1));
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(new Date(timestamp2));
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Exceptions from getInstance or from sending are swallowed, so showing a notification never
     * fails because of reporting.
     */
    public static void sendNotificationShowAnalytics(Context context, String notificationId, String notificationFrom) {
        if (context == null)
            return;

        try{
            AnalyticsHelper.getInstance(context).sendEvent("notification_show", notificationId, notificationFrom);
        }catch(Exception ex){
        }
    }

    public static void trackUserBehavior(String category, String name) {
        BehaviorTracker.track(MyApplication.appContext, category, name);
    }
}
