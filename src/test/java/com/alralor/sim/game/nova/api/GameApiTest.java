/*
 * Exercises the GameApi built by ApiClient against a MockWebServer. It checks request paths and
 * bodies, a device header that every call carries, and the HTTP cache. Offline is simulated by
 * clearing the active network info. Offline calls are then answered from the cache, or get a 504
 * with no request sent. Answer lists are requested with a three-minute max-age, so a repeat within
 * it is served without the network. CounterUploader sends nothing for an empty id.
 */
package com.alralor.sim.game.nova.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.alralor.sim.game.nova.TestServers;
import com.alralor.sim.game.nova.api.entity.Answer;
import com.alralor.sim.game.nova.api.model.AnswerListResponse;
import com.alralor.sim.game.nova.api.model.CommonResponse;
import com.alralor.sim.game.nova.api.model.LoginResponse;
import com.alralor.sim.game.nova.api.model.ReviewListResponse;
import com.fw.basemodules.utils.Scrambler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
    /**
     * Header name, compared exactly as given.
     */
    private static final String DEVICE_HEADER = "WC1Qb3dlci1CeQ==";
    private MockWebServer server;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        server = TestServers.start();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Builds a raw text/json body, which is how the API methods take their payloads.
     */
    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("text/json"), text);
    }

    @Test
    public void postLoginSendsJsonWithTheDeviceHeaderAndReadsTheUserId() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"user_id\":42}}"));

        // execute runs the call synchronously on the test thread.
        Response<LoginResponse> response = ApiClient.getGameApi()
                .postLogin(json("{\"fb_id\":\"7\"}")).execute();

        RecordedRequest request = TestServers.take(server);
        assertEquals("POST", request.getMethod());
        assertEquals("/user/login", request.getPath());
        assertEquals("{\"fb_id\":\"7\"}", request.getBody().readUtf8());
        assertEquals(42, response.body().getData().getUserId());

        // The device header: JSON, reversed, scrambled with 15, then Base64.
        String header = request.getHeader(DEVICE_HEADER);
        // Undoing the encoding runs the steps backwards: Base64 decode, scramble with 15 again,
        // then reverse.
        String scrambled = new String(Base64.decode(header, Base64.NO_WRAP));
        String json = new StringBuilder(Scrambler.scramble(scrambled, 15)).reverse().toString();
        JSONObject device = new JSONObject(json);
        assertEquals(35, device.getInt("sv"));
        assertEquals("", device.getString("ad"));
        // gd and ss must carry the same value.
        assertEquals(device.getString("gd"), device.getString("ss"));
        assertEquals("mobile", device.getString("nt"));
        assertTrue(device.has("it") && device.has("iv") && device.has("rs"));
    }

    @Test
    public void commitReviewPostsItsBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"));

        Response<CommonResponse> response = ApiClient.getGameApi()
                .commitReview(json("{\"content\":\"nice\"}")).execute();

        RecordedRequest request = TestServers.take(server);
        assertEquals("/review/commit", request.getPath());
        assertEquals("{\"content\":\"nice\"}", request.getBody().readUtf8());
        assertNotNull(request.getHeader(DEVICE_HEADER));
        assertEquals("ok", response.body().getMsg());
    }

    @Test
    public void reviewListIsReadAndOfflineCallsAreAnsweredFromTheCache() throws Exception {
        // The count taken first lets later checks count only this test's requests.
        int before = server.getRequestCount();
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"list\":[{\"user_name\":\"ann\",\"content\":\"#@bo|&|hi\",\"time\":1500}]}}"));

        ReviewListResponse online = ApiClient.getGameApi().getReviewList("lv9", 1).execute().body();
        assertEquals("/review/lists?objectId=lv9&page=1", TestServers.take(server).getPath());
        assertEquals("ann", online.getData().getList().get(0).getUserName());
        assertEquals(1500, online.getData().getList().get(0).getTime());

        // With no active network the client treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ReviewListResponse offline = ApiClient.getGameApi().getReviewList("lv9", 1).execute().body();
        assertEquals("#@bo|&|hi", offline.getData().getList().get(0).getContent());
        // The count grew only by the online call, so the offline body came from the cache.
        assertEquals(before + 1, server.getRequestCount());

        // Offline with nothing cached: no request, no body.
        Response<ReviewListResponse> missing = ApiClient.getGameApi().getReviewList("lv9", 2).execute();
        // Page 2 was never fetched, so offline there is nothing to serve. The call ends with 504
        // and no request.
        assertEquals(504, missing.code());
        assertEquals(before + 1, server.getRequestCount());
    }

    @Test
    public void answerListIsReusedWithinItsMaxAge() throws Exception {
        int before = server.getRequestCount();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":["
                + "{\"id\":3,\"user_name\":\"cy\",\"ink\":12,\"like_count\":4,\"video_url\":\"http://v/3.mp4\"}]}}"));

        AnswerListResponse first = ApiClient.getGameApi().getAnswerList("77", 1).execute().body();
        RecordedRequest request = TestServers.take(server);
        assertEquals("/level/answer/list?lvid=77&page=1", request.getPath());
        // A Cache-Control of max-age=180 is sent with the request, and the repeat below relies on
        // it.
        assertEquals("public, max-age=180", request.getHeader("Cache-Control"));
        Answer answer = first.getData().getList().get(0);
        assertEquals(3, answer.getId());
        assertEquals(12, answer.getInkNum());
        assertEquals("http://v/3.mp4", answer.videoUrl);

        Response<AnswerListResponse> second = ApiClient.getGameApi().getAnswerList("77", 1).execute();
        assertEquals("cy", second.body().getData().getList().get(0).getUserName());
        // No network response means the second result came from the cache alone.
        assertNull(second.raw().networkResponse());
        assertEquals(before + 1, server.getRequestCount());
    }

    @Test
    public void reportCounterSendsALikeAndNothingForAnEmptyId() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));

        // The empty id sends nothing, so the one queued answer goes to id 15.
        CounterUploader.reportCounter("", 1);
        CounterUploader.reportCounter("15", 2);

        RecordedRequest request = TestServers.take(server);
        assertEquals("/counter/upload?id=15&type=2", request.getPath());
        // Runs any work posted to the main thread, then waits 300 ms to show that no second
        // request follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
