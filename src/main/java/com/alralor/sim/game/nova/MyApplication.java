package com.alralor.sim.game.nova;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alralor.sim.game.nova.analytics.AnalyticsHelper;
import com.alralor.sim.game.nova.analytics.ServerStatReporter;
import com.alralor.sim.game.nova.interceptor.CacheInterceptorBuilder;
import com.alralor.sim.game.nova.interceptor.DeviceInfoInterceptor;
import com.alralor.sim.game.nova.model.ServiceResult;
import com.alralor.sim.game.nova.notification.DailyReminderReceiver;
import com.alralor.sim.game.nova.notification.UserNotificationManager;
import com.alralor.sim.game.nova.service.ApiClient;
import com.alralor.sim.game.nova.util.PreferenceUtils;
import com.fw.basemodules.ad.config.AdConfigManager;
import com.fw.basemodules.ad.mopub.base.common.util.DeviceUtils;
import com.fw.basemodules.utils.UserStats;
import com.fw.basemodules.ptoer.PushAlarmReceiver;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    public static MyApplication instance;
    public static Context appContext;

    /** The player prefs. */
    public static final PreferenceStore preferenceStore = new PreferenceStore();

    private static OkHttpClient apiHttpClient;
    private static OkHttpClient uploadHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        UserStats.getInstance(this).recordLaunch();
        PushAlarmReceiver.schedule(this);
        // Created now so that AnalyticsHelper's static senders do not drop events.
        AnalyticsHelper analytics = AnalyticsHelper.getInstance(this);
        analytics.init();
        analytics.sendLoginAnalytics();
        ServerStatReporter.sendActiveStat(this);
        ServerStatReporter.sendLoginStat(this);
        // A referrer whose stat failed is sent again; none is sent when none is saved.
        ServerStatReporter.sendReferrerStat(this, null);
        UserNotificationManager.Init();
        DailyReminderReceiver.schedule(this);
        // The ads read their placements from the remote config kept by the last fetch.
        ServiceResult.Response config = new ApiClient(this).getCachedConfig("");
        if (config != null) {
            AdConfigManager.setConfig(config.getBody());
        }
    }

    public static class PreferenceStore {
        public SharedPreferences getPreferences() {
            return PreferenceUtils.getPreferences(appContext);
        }
    }

    /**
     * Game calls carry the device header and go through a response cache: responses may be
     * reused for 180 seconds where the request allows it (the answer lists), and offline requests
     * are answered from the cache.
     */
    public static synchronized OkHttpClient getApiHttpClient() {
        if (apiHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(new Cache(new File(appContext.getCacheDir(), "api"), 10 * 1024 * 1024))
                    .addInterceptor(new DeviceInfoInterceptor(appContext));
            apiHttpClient = CacheInterceptorBuilder.create(builder)
                    .maxAge(3, TimeUnit.MINUTES)
                    .networkAvailability(new CacheInterceptorBuilder.NetworkAvailability() {
                        @Override
                        public boolean isAvailable() {
                            return DeviceUtils.isNetworkAvailable(appContext);
                        }
                    })
                    .build()
                    .build();
        }
        return apiHttpClient;
    }

    /** Uploads carry the device header and may take longer than game calls. */
    public static synchronized OkHttpClient getUploadHttpClient() {
        if (uploadHttpClient == null) {
            uploadHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new DeviceInfoInterceptor(appContext))
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();
        }
        return uploadHttpClient;
    }
}
