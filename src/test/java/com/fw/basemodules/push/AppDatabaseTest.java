/*
 * A Robolectric test of AppDatabase record queries: buildQuery with a class name and an id, then
 * execute, sends a GET to /messages with db, class and id in the query string. The returned
 * ApiCall carries the status and the body parsed as a JSONObject.
 */
package com.fw.basemodules.push;

import static org.junit.Assert.assertEquals;

import com.alralor.sim.game.nova.TestServers;
import com.fw.basemodules.http.ApiCall;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    @Test
    public void recordQueryAsksTheServerTableByClassAndId() throws Exception {
        MockWebServer server = TestServers.start();
        // Every request gets status 200 with this JSON body.
        TestServers.answerAll(server, 200, "{\"title\":\"hi\"}");

        ApiCall answer = AppDatabase.create(RuntimeEnvironment.getApplication()).buildQuery("PushMessage", "42").execute();

        RecordedRequest request = TestServers.take(server, "/messages");
        assertEquals("GET", request.getMethod());
        assertEquals("/messages?db=fw_base.db&class=PushMessage&id=42", request.getPath());
        assertEquals(200, answer.getStatus());
        assertEquals("hi", ((JSONObject) answer.getBody()).getString("title"));
    }
}
