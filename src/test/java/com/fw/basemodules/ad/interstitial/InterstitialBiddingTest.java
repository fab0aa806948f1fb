/*
 * Robolectric tests of two-phase interstitial bidding. loadAll asks for a bid, posts its price to
 * /ad/price and calls onBidReady. loadBid then loads the ad, or reportLoss sends a loss notice
 * instead, and each notice lands in FBAdBidResponse.NOTICES. A loaded ad is cached by slot in
 * FacebookInterstitial.cache with its price, expires after fifty minutes and can be shown once.
 * The last test covers FacebookBidInterstitial, which loads only on a positive price and is kept
 * by slot until it is shown.
 */
package com.fw.basemodules.ad.interstitial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.format.DateUtils;

import com.alralor.sim.game.nova.TestServers;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.fw.basemodules.ad.mediation.listener.MediationAdListener;
import com.fw.basemodules.ad.mediation.model.MediationAd;
import com.fw.basemodules.config.PlacementConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class InterstitialBiddingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A CopyOnWriteArrayList lets callbacks append while the test reads or waits on the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServers.start();
        // Two empty answers are queued so that reports posted to the server get a reply.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        FacebookInterstitial.cache.clear();
        FBAdBidResponse.NOTICES.clear();
        // No test bid is set by default, so a loader without setTestBid gets a failed bid.
        FBAdBidRequest.setTestBid(0, null);
    }

    /**
     * Builds a loader for one "fb" placement with the given ad id. Its listener writes each
     * callback into events under a short name.
     */
    private InterstitialLoader loader(int slot, String adId) {
        InterstitialLoader loader = new InterstitialLoader(context, slot,
                Collections.singletonList(new PlacementConfig.Placement("fb", adId)));
        loader.setListener(new InterstitialCallback() {
            public void onBidReady() { events.add("bid"); }
            public void onBidFailed() { events.add("bidFailed"); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onError() { events.add("error"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
        });
        return loader;
    }

    @Test
    public void aWonBidLoadsAndIsCachedForFiftyMinutes() throws Exception {
        FBAdBidRequest.setTestBid(1.5, "payload");
        InterstitialLoader loader = loader(3, "111_222");
        loader.loadAll();
        TestServers.await(() -> events.contains("bid"));
        RecordedRequest report = TestServers.take(server);
        // The price is sent as the string "1.5", along with the unit id and the kind fbp.
        assertEquals("/ad/price {\"kind\":\"fbp\",\"unit_id\":\"111_222\",\"price\":\"1.5\"}",
                report.getPath() + " " + report.getBody().readUtf8());

        loader.loadBid();
        // Once loadBid has run, the later reportLoss sends no loss notice, and only the win notice
        // is recorded. The notice carries the part of the id before the underscore.
        loader.reportLoss();
        TestServers.await(() -> events.contains("loaded"));
        assertEquals(Arrays.asList("win:111"), FBAdBidResponse.NOTICES);
        assertEquals(1.5, InterstitialLoader.getPrice(3), 0);

        InterstitialCacheEntry entry = FacebookInterstitial.getCached(3);
        // The entry is aged to 50 minutes minus 1 s and is still the same cached entry. One more
        // second makes it exactly 50 minutes old, so it is dropped, its price returns to 0 and
        // showIfReady fails.
        entry.createdAt -= DateUtils.MINUTE_IN_MILLIS * 50 - 1000;
        assertSame(entry, FacebookInterstitial.getCached(3));
        entry.createdAt -= 1000;
        assertFalse(InterstitialLoader.showIfReady(3));
        assertEquals(0, InterstitialLoader.getPrice(3), 0);
        assertFalse(FacebookInterstitial.cache.containsKey(3));
    }

    @Test
    public void aCachedAdShowsOnceAndALostBidLoadsNothing() throws Exception {
        FBAdBidRequest.setTestBid(2, "payload");
        InterstitialLoader loader = loader(4, "444_1");
        loader.loadAll();
        TestServers.await(() -> events.contains("bid"));
        loader.loadBid();
        TestServers.await(() -> events.contains("loaded"));
        // Showing removes the cached ad, so a second showIfReady after the looper idles returns
        // false.
        assertTrue(InterstitialLoader.showIfReady(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialLoader.showIfReady(4));

        events.clear();
        loader.loadAll();
        TestServers.await(() -> events.contains("bid"));
        // reportLoss before loadBid sends the loss notice, and the loadBid after it loads nothing.
        // The only event is the bid, and NOTICES holds both rounds in order.
        loader.reportLoss();
        loader.loadBid();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("win:444", "loss:444"), FBAdBidResponse.NOTICES);
        assertEquals(Arrays.asList("bid"), events);
    }

    @Test
    public void anEmptyAdIdOrAFailedBidReportsBidFailed() throws Exception {
        // An empty ad id fails at once, without any network work, so the event is checked with no
        // wait.
        loader(5, "").loadAll();
        assertEquals(Arrays.asList("bidFailed"), events);
        loader(5, "555_1").loadAll();
        // With no test bid the failure arrives later, so the test waits for the second event.
        TestServers.await(() -> events.size() == 2);
        assertEquals(Arrays.asList("bidFailed", "bidFailed"), events);
    }

    @Test
    public void singlePhaseBidLoadsOnAPositivePriceUntilDisplayed() throws Exception {
        // A price of 0 gives a loss notice and no load.
        FBAdBidRequest.setTestBid(0, "payload");
        new FacebookBidInterstitial(context, 6, "600", "600_1").load();
        TestServers.await(() -> FBAdBidResponse.NOTICES.contains("loss:600"));

        FBAdBidRequest.setTestBid(3, "payload");
        FacebookBidInterstitial ad = new FacebookBidInterstitial(context, 7, "700", "700_1");
        ad.setListener(new MediationAdListener() {
            public void onAdLoaded(MediationAd loaded) { events.add("loaded"); }
            public void onAdFailed(int errorCode) { events.add("failed"); }
            public void onAdClicked(MediationAd clicked) { events.add("clicked"); }
        });
        ad.load();
        TestServers.await(() -> events.contains("loaded"));
        // The loaded ad is registered for its slot until it has been shown and the main looper has
        // run.
        assertSame(ad, FacebookBidInterstitial.getBySlot(7));
        assertTrue(ad.show());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FacebookBidInterstitial.getBySlot(7));
    }
}
