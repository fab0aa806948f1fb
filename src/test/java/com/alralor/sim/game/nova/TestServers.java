package com.alralor.sim.game.nova;

import com.alralor.sim.game.nova.util.EncodedConfig;
import com.fw.basemodules.AppConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One local server on this machine stands in for the game, upload, ad-log and base-module
 * servers; the EncodedConfig and AppConfig settings point at it before any client is built.
 */
public final class TestServers {
    private static MockWebServer server;

    public static synchronized MockWebServer start() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            String url = server.url("/").toString();
            EncodedConfig.API_BASE_URL = url;
            EncodedConfig.UPLOAD_BASE_URL = url;
            EncodedConfig.versionTag = url;
            AppConfig.serverUrl = url;
        }
        // What earlier tests left behind is dropped; a request that finds no queued answer gets a
        // 404 at once rather than waiting.
        QueueDispatcher dispatcher = new QueueDispatcher();
        dispatcher.setFailFast(true);
        server.setDispatcher(dispatcher);
        try {
            while (server.takeRequest(50, TimeUnit.MILLISECONDS) != null) {
                // drop
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public static RecordedRequest take(MockWebServer server) throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }
}
