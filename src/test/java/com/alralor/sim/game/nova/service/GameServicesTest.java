/*
 * Robolectric tests of the HTTP services, run against the MockWebServer returned by
 * TestServers.start. Each test queues an answer, calls ApiClient, GiftCodeService or
 * LevelConfigRequest, and then reads the recorded request back with TestServers.take to check its
 * method, path and body. The last test checks the launch time that UserStats keeps.
 */
package com.alralor.sim.game.nova.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alralor.sim.game.nova.TestServers;
import com.fw.basemodules.utils.UserStats;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServers.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void configIsFetchedAndOnlyAGoodAnswerIsKeptForTheNextStart() throws Exception {
        String good = "{\"result\":1,\"expired\":600,\"config\":{\"login_reward\":{\"enable\":1}}}";
        server.enqueue(new MockResponse().setBody(good));
        // No config is cached before the first successful fetch.
        assertNull(new ApiClient(context).getCachedConfig(""));

        // The extra arguments are read as key and value pairs and sent as the query string
        // /config?upg=1&lvl=12.
        assertEquals(good, new ApiClient(context).requestConfig("upg", "1", "lvl", "12").getBody());
        RecordedRequest request = TestServers.take(server);
        assertEquals("GET", request.getMethod());
        assertEquals("/config?upg=1&lvl=12", request.getPath());
        // A new ApiClient returns the cached body, so the cache outlives the instance that fetched
        // it.
        assertEquals(good, new ApiClient(context).getCachedConfig("").getBody());

        // A failed fetch gives null and a result other than 1 is handed back but not kept.
        server.enqueue(new MockResponse().setResponseCode(500));
        // A 500 answer gives null in place of a response.
        assertNull(new ApiClient(context).requestConfig("upg", "1"));
        server.enqueue(new MockResponse().setBody("{\"result\":0}"));
        assertEquals("{\"result\":0}", new ApiClient(context).requestConfig("upg", "1").getBody());
        // After the result-0 answer the cache still holds the earlier good body.
        assertEquals(good, new ApiClient(context).getCachedConfig("").getBody());
    }

    @Test
    public void giftCodeIsPostedAndNoAnswerGivesNull() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"stars\":50}"));

        // The quote inside the code checks that the value is escaped in the JSON body and reads
        // back unchanged.
        JSONObject answer = new GiftCodeService(context).verifyGiftCode("NOVA\"7");
        RecordedRequest request = TestServers.take(server);
        assertEquals("POST", request.getMethod());
        assertEquals("/giftcode/verify", request.getPath());
        assertEquals("NOVA\"7", new JSONObject(request.getBody().readUtf8()).getString("code"));
        assertEquals(50, answer.getInt("stars"));

        // With no active network the request count must not move, so no request is sent at all.
        int before = server.getRequestCount();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(new GiftCodeService(context).verifyGiftCode("NOVA7"));
        assertEquals(before, server.getRequestCount());
    }

    @Test
    public void replacementLevelsAreFetched() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"levels\":[{\"id\":\"a1\"}]}}"));

        JSONObject answer = new LevelConfigRequest(context).request();
        assertEquals("/level/replace", TestServers.take(server).getPath());
        assertEquals("a1", answer.getJSONObject("data").getJSONArray("levels").getJSONObject(0).getString("id"));
    }

    @Test
    public void eachStartKeepsThePreviousOneAsTheLastLaunch() {
        // The app's start recorded one launch; a second start makes that one the last launch.
        UserStats stats = UserStats.getInstance(context);
        stats.recordLaunch();
        // The clock is in milliseconds and the launch time is in seconds. The 2-second allowance
        // covers the time taken between the two readings.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - stats.getLastLaunchTime()) <= 2);
    }
}
