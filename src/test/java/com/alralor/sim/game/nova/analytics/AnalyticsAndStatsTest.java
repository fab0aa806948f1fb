/*
 * Covers the analytics senders and the stat posts. A reach event goes out at most once per local
 * day, tracked through the static send_reach_analytics_lasttime. Behaviours are queued by
 * trackUserBehavior, and UserBehaviorService posts them in one batch and then clears them. App
 * start posts active and login stats whose agf argument is Base64 of scrambled JSON. The install
 * referrer stays in preferences until a 2xx answer. Each test clears the received list first, so
 * it holds only that step's output.
 */
package com.alralor.sim.game.nova.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.alralor.sim.game.nova.TestServers;
import com.alralor.sim.game.nova.service.UserBehaviorService;
import com.fw.basemodules.referrer.ReferrerStore;
import com.fw.basemodules.tracking.BehaviorTracker;
import com.fw.basemodules.utils.Scrambler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import f.a.a.p;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndStatsTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so requests from earlier tests are not seen.
        server = TestServers.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void staticSendersWorkFromStartAndReachIsResentAcrossADayBoundary() {
        p.received.clear();
        // The static sender is called before getInstance, so it is shown to work with no helper
        // built yet.
        AnalyticsHelper.sendEvents("launch", "0", "");
        AnalyticsHelper helper = AnalyticsHelper.getInstance(app);
        // Zero means no reach has been sent yet, so the first login adds "basic reach" and the
        // second login does not.
        AnalyticsHelper.send_reach_analytics_lasttime = 0;
        helper.sendLoginAnalytics();
        helper.sendLoginAnalytics();
        assertEquals(Arrays.asList("event launch/0/", "basic reach", "basic login", "basic login"), p.received);

        // Six minutes ago was yesterday: local time is now 00:05.
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // The offset is five minutes minus (now mod one day) in milliseconds, so now falls at
        // 300000 ms past local midnight, which is 00:05. The last send, six minutes earlier, was
        // then at 23:59 on the previous day, so reach is sent again.
        TimeZone.setDefault(new SimpleTimeZone((int) (5 * 60000 - now % 86400000L), "00:05"));
        try {
            p.received.clear();
            AnalyticsHelper.send_reach_analytics_lasttime = now - 6 * 60000;
            helper.sendLoginAnalytics();
            assertEquals(Arrays.asList("basic reach", "basic login"), p.received);
        } finally {
            // Restores the real zone so that later tests see normal local dates.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void behavioursAreSentByTheServiceAndForgotten() throws Exception {
        TestServers.answerAll(server, 200, "{}");
        // Both behaviours are only queued here; nothing is posted until the service runs.
        AnalyticsHelper.trackUserBehavior("level", "win");
        AnalyticsHelper.trackUserBehavior("shop", "open");

        // The started service sends every queued record in one POST.
        Robolectric.buildService(UserBehaviorService.class, new Intent()).create().startCommand(0, 1);

        RecordedRequest request = TestServers.take(server, "/user/behavior");
        assertEquals("POST", request.getMethod());
        JSONArray sent = new JSONObject(request.getBody().readUtf8()).getJSONArray("behaviors");
        assertEquals(2, sent.length());
        assertEquals("level", sent.getJSONObject(0).getString("category"));
        assertEquals("open", sent.getJSONObject(1).getString("name"));
        // The queue is cleared after the answer arrives, off the test thread, so the test polls
        // until it is empty.
        TestServers.await(() -> BehaviorTracker.getRecords(app).length() == 0);
    }

    @Test
    public void appStartPostsActiveAndLoginStatsWithTheEncodedArgs() throws Exception {
        TestServers.answerAll(server, 200, "");
        p.received.clear();
        AnalyticsHelper.send_reach_analytics_lasttime = 0;
        // A second onCreate replays app start. With lasttime reset to 0 it sends reach again
        // before login.
        app.onCreate();
        assertEquals(Arrays.asList("basic reach", "basic login"), p.received);

        Set<String> paths = new HashSet<>();
        // The two stat requests may arrive in either order, so their paths are gathered in a set
        // and compared at the end.
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = TestServers.take(server);
            paths.add(request.getRequestUrl().encodedPath());
            assertEquals("POST", request.getMethod());
            assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
            // The stats carry no body; all their arguments travel in the agf query parameter.
            assertEquals(0, request.getBodySize());
            String agf = request.getRequestUrl().queryParameter("agf");
            // agf is Base64-decoded, then scrambled again with key 7, and the result parses as
            // JSON.
            JSONObject args = new JSONObject(Scrambler.scramble(new String(Base64.decode(agf, 0)), 7));
            assertEquals(0, args.getInt("gp"));
            assertEquals("1.0.7", args.getString("v"));
            // t is in seconds and must be within a minute of the test's clock.
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - args.getLong("t")) < 60);
        }
        assertEquals(new HashSet<>(Arrays.asList("/stat/active", "/stat/login")), paths);
    }

    @Test
    public void referrerIsKeptOnFailureAndRemovedOnSuccess() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // 500 answers make the referrer send fail.
        TestServers.answerAll(server, 500, "");
        ServerStatReporter.sendReferrerStat(app, "utm_source=a");
        assertEquals("utm_source=a", TestServers.take(server, "/stat/refer").getRequestUrl().queryParameter("refer"));
        // On failure the referrer is saved under INSTALL_REFERRER in the background, so the test
        // waits for it.
        TestServers.await(() -> "utm_source=a".equals(prefs.getString("INSTALL_REFERRER", null)));

        // The app's next start sends the kept one again; a 2xx answer removes it.
        TestServers.answerAll(server, 200, "");
        app.onCreate();
        assertEquals("utm_source=a", TestServers.take(server, "/stat/refer").getRequestUrl().queryParameter("refer"));
        TestServers.await(() -> !prefs.contains("INSTALL_REFERRER"));

        // The store's broadcast saves and sends its referrer.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=b"));
        // The broadcast reaches its receiver only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=b", TestServers.take(server, "/stat/refer").getRequestUrl().queryParameter("refer"));
        TestServers.await(() -> !prefs.contains("INSTALL_REFERRER"));
        // The pending copy is gone after the 2xx, yet ReferrerStore still returns the broadcast's
        // value.
        assertEquals("utm_source=b", ReferrerStore.getReferrer(app));
    }
}
