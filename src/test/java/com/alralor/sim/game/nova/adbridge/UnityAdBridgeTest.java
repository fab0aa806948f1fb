/*
 * Tests UnityAdBridge and AdManager with stubbed Facebook and native ad classes. start() makes the
 * local server answer every request with a remote config whose config.ads maps slot numbers to ad
 * settings. It resets the cached interstitials and the test bid and native ad, starts the activity
 * and waits until mConfigString is set. It then clears UnityPlayer.messages, so only ad callbacks
 * remain, sent as AdBridge.* strings. Offline behaviour is checked by setting the shadow
 * ConnectivityManager's active network to null and restoring it afterwards.
 */
package com.alralor.sim.game.nova.adbridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alralor.sim.game.nova.TestServers;
import com.alralor.sim.game.nova.UnityPlayerActivity;
import com.facebook.ads.NativeAd;
import com.facebook.bidding.FBAdBidRequest;
import com.fw.basemodules.ad.interstitial.FacebookInterstitial;
import com.fw.basemodules.ad.loader.AdLoadManager;
import com.fw.basemodules.ad.nativead.NativeAdActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityAdBridgeTest {
    /**
     * The application context, used for system services and for intents it starts.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<UnityPlayerActivity> controller;

    /** Starts the game with this remote config under config.ads and waits for its fetch. */
    private void start(String ads) throws Exception {
        // Replaces start()'s fail-fast queue, so the config fetch and any later request get this
        // config.
        TestServers.answerAll(TestServers.start(), 200, "{\"result\":1,\"config\":{\"ads\":" + ads + "}}");
        FacebookInterstitial.cache.clear();
        // A 1.5 bid with a payload lets Facebook bids succeed unless a test overrides it.
        FBAdBidRequest.setTestBid(1.5, "payload");
        // All-null fields leave no native ad to fill.
        NativeAd.setTestAd(null, null, null, null, null, null);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Waits for the config fetch, since slots are read from it.
        TestServers.await(() -> controller.get().mConfigString != null);
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void interstitialsLoadShowAndReportToTheGameButNotOffline() throws Exception {
        String fb = "{\"placements\":[{\"network\":\"fb\",\"ad_id\":\"30_1\"}]}";
        // Slots 3 and 15 each have one Facebook placement.
        start("{\"3\":" + fb + ",\"15\":" + fb + "}");
        assertFalse(UnityAdBridge.isAdLoaded(3));
        UnityAdBridge.loadAd(3);
        UnityAdBridge.loadAd(15);
        TestServers.await(() -> UnityPlayer.messages.containsAll(
                Arrays.asList("AdBridge.OnAdLoaded(3)", "AdBridge.OnAdLoaded(15)")));
        // Slot 15 is checked through isAdLoadedWhenShow, and both must report true.
        assertTrue(UnityAdBridge.isAdLoaded(3) && UnityAdBridge.isAdLoadedWhenShow(15));

        // Offline: the cached ads read as not loaded, show answers false and a load sends nothing.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        UnityPlayer.messages.clear();
        UnityAdBridge.loadAd(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UnityAdBridge.isAdLoaded(3) || UnityAdBridge.isAdLoadedWhenShow(3));
        assertFalse(AdManager.show(3));
        assertTrue(UnityPlayer.messages.isEmpty());
        // Restores the saved network, so the shows below can go ahead.
        shadowOf(cm).setActiveNetworkInfo(online);

        // The player taps the first ad, then closes each; the reward slot's close rewards.
        FacebookInterstitial first = FacebookInterstitial.getCached(3).owner;
        FacebookInterstitial reward = FacebookInterstitial.getCached(15).owner;
        UnityAdBridge.showAd(3);
        UnityAdBridge.showAd(15);
        shadowOf(Looper.getMainLooper()).idle();
        // Showing uses up both cached ads.
        assertFalse(UnityAdBridge.isAdLoaded(3) || UnityAdBridge.isAdLoaded(15));
        first.onAdClicked(null);
        first.onInterstitialDismissed(null);
        reward.onInterstitialDismissed(null);
        // Messages keep their call order, and slot 15 sends OnAdRewarded before OnAdClosed.
        assertEquals(Arrays.asList("AdBridge.OnAdClicked(3)", "AdBridge.OnAdClosed(3)",
                "AdBridge.OnAdRewarded(15)", "AdBridge.OnAdClosed(15)"), UnityPlayer.messages);
    }

    @Test
    public void failuresReachTheGame() throws Exception {
        // Slot 5 uses a Facebook placement; slot 2 is a native unit with an empty unit id.
        start("{\"5\":{\"placements\":[{\"network\":\"fb\",\"ad_id\":\"50_1\"}]},"
                + "\"2\":{\"units\":[{\"id\":1,\"formats\":[{\"type\":1,\"unit_id\":\"\"}]}]}}");
        // A zero bid with no payload makes the Facebook bid fail.
        FBAdBidRequest.setTestBid(0, null);
        UnityAdBridge.loadAd(7); // no placements
        UnityAdBridge.loadAd(5); // the bid fails
        UnityAdBridge.loadAd(2); // no native fill
        // Waits for exactly three messages, one per slot, in any order.
        TestServers.await(() -> UnityPlayer.messages.size() == 3);
        assertTrue(UnityPlayer.messages.containsAll(Arrays.asList("AdBridge.OnAdFailure(7)",
                "AdBridge.OnAdFailure(5)", "AdBridge.OnAdFailure(2)")));
    }

    @Test
    public void aNativeAdLoadsAndShowsOverTheGame() throws Exception {
        // Each test has a new app; the loader singleton would keep an earlier one's.
        java.lang.reflect.Field instance = AdLoadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        start("{\"2\":{\"units\":[{\"id\":1,\"formats\":[{\"type\":1,\"unit_id\":\"20_1\"}]}]}}");
        // The third value, "Install", is later read back from the panel.
        NativeAd.setTestAd("Title", "Body", "Install", null, null, null);
        UnityAdBridge.loadAd(2);
        TestServers.await(() -> UnityPlayer.messages.contains("AdBridge.OnAdLoaded(2)"));
        assertTrue(UnityAdBridge.isAdLoaded(2));

        UnityAdBridge.showAd(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The ad screen is started from the application, so it appears on the application's
        // shadow.
        Intent shown = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), shown.getComponent().getClassName());
        NativeAdActivity panel = Robolectric.buildActivity(NativeAdActivity.class, shown).setup().get();
        ViewGroup texts = (ViewGroup) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        // The third child under the content view's first child shows the call-to-action text.
        assertEquals("Install", ((TextView) texts.getChildAt(2)).getText().toString());
        // Showing uses up the loaded native ad.
        assertFalse(UnityAdBridge.isAdLoaded(2));
    }
}
