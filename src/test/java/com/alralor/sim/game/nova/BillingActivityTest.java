/*
 * Robolectric tests that drive UnityPlayerActivity's static billing calls against the test
 * BillingClient. Each test scripts that client's products, setup response and purchase answers
 * before starting the activity. The tests then check the prices returned, the remove-ads and
 * weekly-card flags, and the pack count stored in the app's preferences. Some tests destroy the
 * activity and start a new one, to show what survives a restart.
 */
package com.alralor.sim.game.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Ink packs, the weekly card and ad removal, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
    private ActivityController<UnityPlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        // Reset runs before each test, so only the products and answers that the test adds are
        // present.
        BillingClient.reset();
    }

    @After
    public void tearDown() {
        if (UnityPlayerActivity.sPlayerActivity != null) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        // setup() takes the activity through create, start, postCreate, resume and visible. idle
        // then runs whatever those steps queued on the main looper.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper so far; each assert made after a buyInk,
        // startSubscription or resume depends on this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int packs() {
        // Packs are counted in the app's preferences rather than in the activity, which is why the
        // count survives the restart below.
        return MyApplication.preferenceStore.getPreferences().getInt("iap_pack_count", 0);
    }

    @Test
    public void readyStoreGivesPricesAndPurchasesGrantPacksThatSurviveARestart() {
        BillingClient.addProduct("inapp", "diamond_tier_2", "$2.99");
        BillingClient.addProduct("subs", "weekly_card", "$1.99");
        BillingClient.addProduct("inapp", "not_in_catalog", "$9.99");
        start();
        // A price comes back only for a product that the client offers and the game lists.
        // not_in_catalog is offered but unlisted, and diamond_tier_1 is listed but not offered.
        assertEquals("$2.99", UnityPlayerActivity.getSkuPrice("diamond_tier_2"));
        assertEquals("$1.99", UnityPlayerActivity.getSkuPrice("weekly_card"));
        assertNull(UnityPlayerActivity.getSkuPrice("not_in_catalog"));
        assertNull(UnityPlayerActivity.getSkuPrice("diamond_tier_1"));

        BillingClient.answerPurchaseFlow("diamond_tier_2", BillingResponse.OK);
        UnityPlayerActivity.buyInk("diamond_tier_2");
        idle();
        // One OK diamond_tier_2 purchase unlocks ad removal and grants 3 packs, but not the weekly
        // card.
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
        assertFalse(UnityPlayerActivity.isWeeklyCardAvailable());
        assertEquals(3, packs());

        // A new activity keeps the count and, from it, ad removal; the consumed pack is not
        // reported again.
        controller.pause().stop().destroy();
        start();
        assertEquals(3, packs());
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());

        BillingClient.answerPurchaseFlow("weekly_card", BillingResponse.OK);
        UnityPlayerActivity.startSubscription("weekly_card");
        idle();
        assertTrue(UnityPlayerActivity.isWeeklyCardAvailable());
        // The weekly card grants 3 more packs: 3 + 3 = 6.
        assertEquals(6, packs());

        // Each resume queries the purchases again: the owned weekly card is reported once more.
        controller.pause().resume();
        idle();
        // The re-query on resume adds the weekly card's 3 again, so 6 + 3 = 9; the consumed
        // diamond pack adds nothing.
        assertEquals(9, packs());
    }

    @Test
    public void cancelledFlowChangesNothingAndAnUnknownSkuGrantsNothing() {
        start();
        // Neither sku has a scripted answer, so both flows end without a purchase, and the pause
        // and resume find nothing owned either.
        UnityPlayerActivity.buyInk("diamond_tier_6");
        UnityPlayerActivity.startSubscription("weekly_card");
        idle();
        controller.pause().resume();
        idle();
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());
        assertFalse(UnityPlayerActivity.isWeeklyCardAvailable());
        assertEquals(0, packs());

        BillingClient.answerPurchaseFlow("mystery_pack", BillingResponse.OK);
        UnityPlayerActivity.buyInk("mystery_pack");
        idle();
        // An OK purchase of an sku the game does not know still unlocks ad removal, but it grants
        // 0 packs.
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
        assertEquals(0, packs());
    }

    @Test
    public void notReadyTellsThePlayerAndStartsNoFlow() {
        // With setup failing, each purchase call only shows the billing_unavailable toast, even
        // though products and answers are scripted. Two calls give a count of 2, and no price is
        // known.
        BillingClient.setSetupResponse(BillingResponse.BILLING_UNAVAILABLE);
        BillingClient.addProduct("inapp", "diamond_tier_1", "$0.99");
        BillingClient.answerPurchaseFlow("diamond_tier_1", BillingResponse.OK);
        BillingClient.answerPurchaseFlow("weekly_card", BillingResponse.OK);
        start();
        assertNull(UnityPlayerActivity.getSkuPrice("diamond_tier_1"));
        UnityPlayerActivity.buyInk("diamond_tier_1");
        UnityPlayerActivity.startSubscription("weekly_card");
        idle();
        assertEquals(MyApplication.appContext.getString(R.string.billing_unavailable),
                ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());
        assertFalse(UnityPlayerActivity.isWeeklyCardAvailable());
        assertEquals(0, packs());
    }
}
