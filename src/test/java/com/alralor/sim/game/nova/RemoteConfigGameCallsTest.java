/*
 * Robolectric tests of UnityPlayerActivity's static calls for config, the welcome-back reward,
 * gift codes and levels, run against a MockWebServer from TestServers. Each test seeds a cached
 * config and starts the activity. It then consumes the activity's launch /config request and waits
 * until the private mLoadingConfig flag, read by reflection, turns false. Helpers enqueue one
 * response per request and wait on that flag or on UnityPlayer.messages. Both message lists are
 * cleared first, so asserts see only the current test's events.
 */
package com.alralor.sim.game.nova;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.alralor.sim.game.nova.adbridge.LevelBridge;
import com.alralor.sim.game.nova.util.PreferenceUtils;
import com.fw.basemodules.utils.UserStats;
import com.unity3d.player.UnityPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The game's calls for config, welcome-back reward, gift codes and levels. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigGameCallsTest {
    private Application app;
    private MockWebServer server;
    private ActivityController<UnityPlayerActivity> controller;
    private Field loading;

    @Before
    public void setUp() throws Exception {
        server = TestServers.start();
        app = RuntimeEnvironment.getApplication();
        // mLoadingConfig is private, so it is opened once here for loaded() to poll.
        loading = UnityPlayerActivity.class.getDeclaredField("mLoadingConfig");
        loading.setAccessible(true);
        UnityPlayer.messages.clear();
        f.a.a.p.received.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Caches config, starts the activity; its launch fetch fails. */
    private void start(String config) throws Exception {
        // The seed is wrapped as {"result":1,"config":...}, the same shape as a good fetch answer.
        PreferenceUtils.putString(app, "remote_config", "{\"result\":1,\"config\":" + config + "}");
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // take consumes the launch request, so that the path check in fetch reads the request made
        // by getConfigString and not this one.
        TestServers.take(server, "/config");
        TestServers.await(this::loaded);
    }

    private boolean loaded() {
        // A reflection failure counts as still loading, so await keeps polling.
        try { return !loading.getBoolean(controller.get()); } catch (Exception e) { return false; }
    }

    private static String config(String remote) {
        // Ten fixed arguments fill the query checked in fetch (upg=1, lvl=12, then dad through lpl
        // get a to h); remote is passed last.
        return UnityPlayerActivity.getConfigString("1", "12", "a", "b", "c", "d", "e", "f", "g", "h", remote);
    }

    /** What getConfigString gives as it starts a fetch answered with body. */
    private String fetch(String remote, int code, String body) throws Exception {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
        // The value comes back before the enqueued answer is handled, so it shows the held config
        // from before this fetch.
        String held = config(remote);
        assertEquals("/config?upg=1&lvl=12&dad=a&adf=b&adi=c&acp=d&ack=e&pmt=f&pct=g&lpl=h",
                TestServers.take(server, "/config").getPath());
        TestServers.await(this::loaded);
        return held;
    }

    @Test
    public void heldConfigIsReplacedOnlyByAGoodFetch() throws Exception {
        start("{\"v\":1}");
        assertFalse(f.a.a.p.received.toString().contains("welback"));
        // Nothing held: "0" gives the cached config and fetches.
        assertEquals("{\"v\":1}", fetch("0", 200, "{\"result\":0,\"config\":{\"v\":0}}"));
        // A result of 0 and then a 500 both leave v1 held. Only result 1 with a config replaces
        // it, which the next call returns.
        assertEquals("{\"v\":1}", fetch("1", 500, ""));
        assertEquals("{\"v\":1}", fetch("1", 200, "{\"result\":1,\"config\":{\"v\":2}}"));
        assertEquals("{\"v\":2}", config("0"));
    }

    private void lastLaunch(int hoursAgo) throws Exception {
        // UserStats keeps last_launch_time in its private prefs field, in seconds; for example, 3
        // hours ago is written as now/1000 − 10800.
        Field prefs = UserStats.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(UserStats.getInstance(app))).edit()
                .putLong("last_launch_time", System.currentTimeMillis() / 1000 - hoursAgo * 3600).commit();
    }

    @Test
    public void returningPlayerGetsARewardPerIntervalOnline() throws Exception {
        // first_login set to false, plus a last launch 3 hours back, makes a returning player. The
        // interval of 2592000 s is 30 days, and the reward must fall in 40..42.
        PreferenceUtils.put(app, "first_login", false);
        lastLaunch(3);
        start("{\"login_reward\":{\"enable\":1,\"interval\":2592000,\"min_reward\":40,\"max_reward\":42}}");
        assertTrue(f.a.a.p.received.contains("event welback/st_load/"));
        int stars = UnityPlayerActivity.getLoginRewardStars();
        assertTrue(stars >= 40 && stars <= 42);
        UnityPlayerActivity.recordWelcomeBack();
        // Once recordWelcomeBack has run, the reward reads 0 within the same interval.
        assertEquals(0, UnityPlayerActivity.getLoginRewardStars());

        // With last_login_reward back at 0, the reward still reads 0 when the last launch was only
        // 1 hour ago. It also reads 0 when there is no active network, even 3 hours back.
        PreferenceUtils.put(app, "last_login_reward", 0L);
        lastLaunch(1);
        assertEquals(0, UnityPlayerActivity.getLoginRewardStars());
        lastLaunch(3);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, UnityPlayerActivity.getLoginRewardStars());
    }

    @Test
    public void keptConfigWithoutLoginRewardGivesTheDefaults() throws Exception {
        PreferenceUtils.put(app, "first_login", false);
        lastLaunch(3);
        start("{\"ads\":{}}");
        int stars = UnityPlayerActivity.getLoginRewardStars();
        // A kept config with no login_reward falls back to 25..30 stars.
        assertTrue(stars >= 25 && stars <= 30);
    }

    @Test
    public void giftCodeAnswerOrNoneReachesTheGame() throws Exception {
        start("{}");
        // The first code's answer reaches OnGiftCodeVerificationCallback verbatim. The second code
        // has no response enqueued and must end in OnGiftCodeVerificationError.
        String json = "{\"result\":1,\"stars\":50}";
        server.enqueue(new MockResponse().setBody(json));
        UnityPlayerActivity.verifyGiftCode("NOVA7");
        TestServers.await(() -> UnityPlayer.messages.contains("GameMaster(Clone).OnGiftCodeVerificationCallback(" + json + ")"));
        assertTrue(TestServers.take(server, "/gift").getBody().readUtf8().contains("NOVA7"));
        UnityPlayerActivity.verifyGiftCode("NOVA8");
        TestServers.await(() -> UnityPlayer.messages.contains("GameMaster(Clone).OnGiftCodeVerificationError()"));
    }

    private static String level() throws Exception {
        String[] got = {""};
        // got[0] keeps the first non-empty result. The short-circuit stops any further
        // getLevelInfo call once one is held, since each call hands out a level.
        TestServers.await(() -> !got[0].isEmpty() || !(got[0] = LevelBridge.getLevelInfo()).isEmpty());
        return got[0];
    }

    @Test
    public void levelsAreFetchedOnceAndNeverHandedOutTwice() throws Exception {
        // Level 2 leaves the same remainder mod 5 as levels 7 and 12, yet it is not replaced, so
        // the remainder alone does not decide.
        start("{\"level_replace\":{\"enable\":1,\"interval\":5,\"remainder\":2}}");
        // The failed fetch keeps the seeded config, which still holds level_replace.
        fetch("0", 500, "");
        assertTrue(LevelBridge.isReplaceLevel(7) && LevelBridge.isReplaceLevel(12));
        assertFalse(LevelBridge.isReplaceLevel(2) || LevelBridge.isReplaceLevel(8));

        String levels = "{\"data\":{\"levels\":[{\"id\":\"a\"},{\"id\":\"b\"}%s]}}";
        // Counting from here, the end check proves there are exactly two level fetches: the second
        // reqLevelCf, made while b is still held, sends no request.
        int requests = server.getRequestCount();
        server.enqueue(new MockResponse().setBody(String.format(levels, "")));
        LevelBridge.reqLevelCf();
        String first = level();
        LevelBridge.reqLevelCf();
        // Whichever of a and b came first, the other comes next, and then "" once both are handed
        // out.
        assertEquals(first.contains("a") ? "{\"id\":\"b\"}" : "{\"id\":\"a\"}", LevelBridge.getLevelInfo());
        assertEquals("", LevelBridge.getLevelInfo());

        server.enqueue(new MockResponse().setBody(String.format(levels, ",{\"id\":\"c\"}")));
        LevelBridge.reqLevelCf();
        // The new answer lists a, b and c, but only c is handed out, because a and b were already
        // given.
        assertEquals("{\"id\":\"c\"}", level());
        assertEquals("", LevelBridge.getLevelInfo());
        assertEquals(requests + 2, server.getRequestCount());

        // The game closes while a fetch runs: its answer, run after the fetch's task, is dropped.
        server.enqueue(new MockResponse().setBody(String.format(levels, "")));
        LevelBridge.reqLevelCf();
        LevelBridge.destroy();
        // after.get() blocks until the serial executor, which runs one task at a time in order,
        // reaches this no-op behind the fetch task. idle then runs on the main thread whatever
        // that task posted.
        java.util.concurrent.FutureTask<Object> after = new java.util.concurrent.FutureTask<>(() -> null);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
