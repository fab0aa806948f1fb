/*
 * Checks that an ad impression reaches two servers. onImpression posts a form whose data field is
 * URL-encoded JSON holding a list of log entries. sendImpressionLog requests a path that carries
 * the session, event, product and level. The referrer is written to default preferences after the
 * UserStats instance is cleared, and the logged source field is taken from it.
 */
package com.alralor.sim.game.nova.ads;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.alralor.sim.game.nova.TestServers;
import com.fw.basemodules.referrer.ReferrerStore;
import com.fw.basemodules.utils.UserStats;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TrackAdUtilsTest {
    @Test
    public void impressionLogsReachTheAdLogAndAdEventServers() throws Exception {
        MockWebServer server = TestServers.start();
        TestServers.answerAll(server, 200, "{\"data\":{}}");
        // UserStats keeps the application it first met; this test's referrer is in this one's.
        Field stats = UserStats.class.getDeclaredField("instance");
        stats.setAccessible(true);
        // Nulling the static field makes the next UserStats lookup build a new instance from the
        // current application.
        stats.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ReferrerStore.KEY, "utm_source=store&utm_medium=ad").commit();

        // The expected slotId "12-3" matches the two numbers passed here, joined with a dash.
        TrackAdUtils.onImpression("s1", 12, 3);
        RecordedRequest request = TestServers.take(server, "/log/foobar");
        assertEquals("POST", request.getMethod());
        assertEquals("YOUR_APP_ID", request.getRequestUrl().queryParameter("appid"));
        String form = request.getBody().readUtf8();
        // The body reads "data=" followed by URL-encoded JSON, so the prefix is cut before
        // decoding. The first entry of its data array is the impression log, and its source
        // "store" is the saved referrer's utm_source.
        JSONObject log = new JSONObject(URLDecoder.decode(form.substring("data=".length()), "UTF-8"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("{\"logType\":1,\"placement\":\"s1\",\"source\":\"store\",\"adType\":0,\"count\":1,"
                + "\"slotId\":\"12-3\"}", log.toString());

        TrackAdUtils.sendImpressionLog("s1", "fb", 12);
        // An empty extra is still sent as an empty query value at the end of the path.
        assertEquals("/ad/event?session=s1&event=imp&product=fb&level=12&extra=",
                TestServers.take(server, "/ad/event").getPath());
    }
}
