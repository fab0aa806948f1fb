package com.alralor.sim.game.nova;

import android.app.Application;

import com.alralor.sim.game.nova.util.EncodedConfig;
import com.fw.basemodules.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One local server on this machine stands in for the game, upload, ad-log and base-module
 * servers; the EncodedConfig and AppConfig settings point at it before any client is built.
 */
public final class TestServers {
    private static MockWebServer server;
    private static Application statsAwaited;

    public static synchronized MockWebServer start() throws IOException {
        // Once the settings point here, each app that starts posts its active and login stats.
        Application app = RuntimeEnvironment.getApplication();
        int startStats = server != null && app instanceof MyApplication && app != statsAwaited ? 2 : 0;
        statsAwaited = app;
        if (server == null) {
            server = new MockWebServer();
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            String url = server.url("/").toString();
            EncodedConfig.API_BASE_URL = url;
            EncodedConfig.UPLOAD_BASE_URL = url;
            EncodedConfig.AD_LOG_BASE_URL = url;
            AppConfig.serverUrl = url;
        }
        // What earlier tests left behind and the app's start stats are answered and dropped, so
        // they do not take a response that a test queues.
        answerAll(server, 200, "");
        try {
            RecordedRequest request;
            while ((request = server.takeRequest(startStats > 0 ? 3000 : 50, TimeUnit.MILLISECONDS)) != null) {
                if (request.getPath().matches("/stat/(active|login)\\?.*")) {
                    startStats--;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // A request that finds no queued answer gets a 404 at once rather than waiting.
        QueueDispatcher dispatcher = new QueueDispatcher();
        dispatcher.setFailFast(true);
        server.setDispatcher(dispatcher);
        return server;
    }

    /** Runs the main looper until done holds (background work included), for at most 10 s. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    public static RecordedRequest take(MockWebServer server) throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    /** Answers every request with this status and body (the app's start stats included). */
    public static void answerAll(MockWebServer server, final int code, final String body) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(code).setBody(body);
            }
        });
    }

    /** The next request whose path starts with prefix; others (such as start stats) are skipped. */
    public static RecordedRequest take(MockWebServer server, String prefix) throws InterruptedException {
        RecordedRequest request;
        do {
            request = take(server);
        } while (request != null && !request.getPath().startsWith(prefix));
        return request;
    }
}
