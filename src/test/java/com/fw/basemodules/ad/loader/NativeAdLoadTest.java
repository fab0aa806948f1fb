/*
 * Robolectric tests of native ad loading through AdLoadManager for placement 4 of CONFIG. setUp
 * clears the manager singleton through reflection, installs the config and clears the ad staged by
 * NativeAd.setTestAd, so each test starts with no items. Loading reports the config, builds a
 * NativeAdLoadItem for the type-1 unit, fetches its icon and cover and reports "loaded".
 * Registering a view then reports an impression to /ad/impression. The second test covers the
 * timeout message, repeated loads and the ad_show preference.
 */
package com.fw.basemodules.ad.loader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import com.alralor.sim.game.nova.TestServers;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.config.AdConfig;
import com.fw.basemodules.ad.config.AdConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoadTest {
    /**
     * Placement 4 has two units: unit 1 with a type-1 format and unit id 9_1, and unit 2 with a
     * type-2 format and unit id 9_2.
     */
    private static final String CONFIG = "{\"config\":{\"ads\":{\"4\":{\"units\":["
            + "{\"id\":1,\"formats\":[{\"type\":1,\"unit_id\":\"9_1\"}]},"
            + "{\"id\":2,\"formats\":[{\"type\":2,\"unit_id\":\"9_2\"}]}]}}}}";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final AdLoadListener recorder = new AdLoadListener() {
        public void onConfigLoaded(AdConfig config) { events.add("config"); }
        public void onAdFailed(AdLoadItem item) { events.add("failed"); }
        public void onAdFailedWithReason(AdLoadItem item, String reason) { events.add("failed:" + reason); }
        public void onAdLoaded(AdLoadItem item) { events.add("loaded"); }
        public void onAdImpression(AdLoadItem item) { events.add("impression"); }
    };
    private MockWebServer server;
    private AdLoadManager manager;

    @Before
    public void setUp() throws Exception {
        server = TestServers.start();
        // Clearing the static instance makes getInstance build a new manager, so no item survives
        // from an earlier test.
        Field instance = AdLoadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = AdLoadManager.getInstance(context);
        AdConfigManager.setConfig(CONFIG);
        NativeAd.setTestAd(null, null, null, null, null, null);
    }

    @Test
    public void loadsOneItemPerNativeUnitFetchesImagesReusesItAndReportsImpression() throws Exception {
        String images = server.url("/img/").toString();
        NativeAd.setTestAd("Title", "Body", "Install", images + "icon", images + "cover", "fbad://open_link?link=app");
        // Three empty answers cover the icon fetch, the cover fetch and the impression report.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse());
        manager.getListeners(4, recorder);
        manager.loadAdsFor(4, 0, false);
        // The config is reported at once, while the ad result waits until the main looper runs.
        assertEquals(Arrays.asList("config"), events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("config", "loaded"), events);
        AdLoadItem item = manager.getItem(4, 1);
        assertTrue(item instanceof NativeAdLoadItem);
        assertNull(manager.getItem(4, 2));
        // The two image requests are compared as a set because their order is not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("/img/icon", "/img/cover")),
                new HashSet<String>(Arrays.asList(TestServers.take(server).getPath(), TestServers.take(server).getPath())));

        events.clear();
        manager.loadAdsFor(4, 0, false);
        // A second load reports the item it already holds as loaded before reporting the config,
        // and it keeps the same item object.
        assertEquals(Arrays.asList("loaded", "config"), events);
        assertSame(item, manager.getItem(4, 1));

        ((NativeAd) item.getAd()).registerViewForInteraction(new View(context));
        assertTrue(events.contains("impression"));
        RecordedRequest report = TestServers.take(server);
        assertEquals("/ad/impression {\"placement\":4,\"unit\":1,\"position\":-1,\"type\":1,\"unit_id\":\"9_1\",\"cta\":\"Install\",\"landing\":\"app\"}",
                report.getPath() + " " + report.getBody().readUtf8());
    }

    @Test
    public void aTimeoutIsReportedAndAdShowFalseLoadsNothing() {
        manager.getListeners(4, recorder);
        manager.loadAdsFor(4, 0, false);
        NativeAdLoadItem item = (NativeAdLoadItem) manager.getItem(4, 1);
        // What the 30-second timer sends, here before the network's answer.
        item.timeoutHandler.sendMessageAtFrontOfQueue(Message.obtain(item.timeoutHandler, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("config", "failed:load_time_out", "loaded"), events);
        // Two loads before either answers: both ads are queued, each once.
        item.load();
        item.load();
        shadowOf(Looper.getMainLooper()).idle();
        // Three getAd calls return three different objects after the two extra loads.
        assertEquals(3, new HashSet<Object>(Arrays.asList(item.getAd(), item.getAd(), item.getAd())).size());

        events.clear();
        // commit() writes at once, so the next load already sees ad_show as false and reports
        // nothing, not even the config.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ad_show", false).commit();
        manager.loadAdsFor(4, 0, false);
        assertTrue(events.isEmpty());
    }
}
