package com.alralor.sim.game.nova.billing.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alralor.sim.game.nova.BillingUpdater;
import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.billing.ProductCatalog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The wrapper as UnityPlayerActivity drives it: ready, prices, purchase flows, owned purchases. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientWrapperTest {

    /** Does what the activity does with the billing calls. */
    private static class Shop implements BillingListener {
        final BillingUpdater updater = new BillingUpdater(this);
        final BillingClientWrapper wrapper;
        final Map<String, String> prices = new HashMap<>();
        final List<String> bought = new ArrayList<>();
        boolean ready;

        Shop(Activity activity) {
            wrapper = new BillingClientWrapper(activity, updater);
        }

        @Override
        public BillingClientWrapper getBillingManager() {
            return wrapper;
        }

        @Override
        public void notifyBillingManagerReady() {
            ready = true;
            SkuDetailsResponseListener addPrices = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> list) {
                    for (SkuDetails details : list) {
                        prices.put(details.a(), details.b());
                    }
                }
            };
            wrapper.querySkuDetailsAsync("inapp", ProductCatalog.getDiamondProductIds(), addPrices);
            wrapper.querySkuDetailsAsync("subs", ProductCatalog.getWeeklyProductIds(), addPrices);
            wrapper.queryPurchases();
        }

        @Override
        public void onPurchaseSuccess(String sku) {
            bought.add(sku);
        }

        void purchase(String sku, String type) {
            if (!ready) {
                updater.onBillingUnavailable();
                return;
            }
            updater.onPurchaseFlowStarted();
            wrapper.initiatePurchaseFlow(sku, type);
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        BillingClient.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readyStoreGivesPricesAndReportsBoughtPurchases() {
        BillingClient.addProduct("inapp", "diamond_tier_2", "$2.99");
        BillingClient.addProduct("subs", "weekly_card", "$1.99");
        BillingClient.addProduct("inapp", "not_in_catalog", "$9.99");
        Shop shop = new Shop(activity);
        assertEquals(-1, shop.wrapper.getBillingClientResponseCode());
        idle();
        assertEquals(0, shop.wrapper.getBillingClientResponseCode());
        assertEquals("$2.99", shop.prices.get("diamond_tier_2"));
        assertEquals("$1.99", shop.prices.get("weekly_card"));
        assertEquals(2, shop.prices.size());

        BillingClient.answerPurchaseFlow("diamond_tier_2", BillingResponse.OK);
        BillingClient.answerPurchaseFlow("weekly_card", BillingResponse.OK);
        shop.purchase("diamond_tier_2", "inapp");
        shop.purchase("weekly_card", "subs");
        idle();
        assertEquals(2, shop.bought.size());
        assertTrue(shop.bought.contains("diamond_tier_2") && shop.bought.contains("weekly_card"));

        // A resume queries again: the consumed ink pack is not reported twice, the weekly card is.
        shop.wrapper.queryPurchases();
        idle();
        assertEquals(3, shop.bought.size());
        assertEquals("weekly_card", shop.bought.get(2));
    }

    @Test
    public void unansweredFlowEndsCancelledAndChangesNothing() {
        Shop shop = new Shop(activity);
        idle();
        assertTrue(shop.prices.isEmpty());
        shop.purchase("diamond_tier_3", "inapp");
        idle();
        shop.wrapper.queryPurchases();
        idle();
        assertTrue(shop.bought.isEmpty());
    }

    @Test
    public void notReadyTellsThePlayerAndStartsNoFlow() {
        BillingClient.answerPurchaseFlow("diamond_tier_1", BillingResponse.OK);
        Shop shop = new Shop(activity);
        shop.purchase("diamond_tier_1", "inapp");
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.billing_unavailable),
                ShadowToast.getTextOfLatestToast());
        assertTrue(shop.bought.isEmpty());
        // The answer was not used up by a flow: the next flow, once ready, gets it.
        shop.purchase("diamond_tier_1", "inapp");
        idle();
        assertEquals("diamond_tier_1", shop.bought.get(0));

        BillingClient.setSetupResponse(BillingResponse.BILLING_UNAVAILABLE);
        Shop offline = new Shop(activity);
        idle();
        assertFalse(offline.ready);
        assertEquals(BillingResponse.BILLING_UNAVAILABLE,
                offline.wrapper.getBillingClientResponseCode());
        assertNull(offline.prices.get("diamond_tier_1"));
    }
}
