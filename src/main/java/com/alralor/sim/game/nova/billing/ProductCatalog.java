/*
 * Defines the app's in-app product IDs in two groups, diamond products and the weekly card, and
 * maps any product ID to the number of diamonds it grants. All three methods are static and keep
 * no state, so the lists and the switch in getDiamondAmount must be edited together when a product
 * is added.
 */
package com.alralor.sim.game.nova.billing;

import java.util.Arrays;
import java.util.List;

public class ProductCatalog {

    /**
     * @return 商品ID列表
     */
    public static List<String> getDiamondProductIds() {
        // Arrays.asList builds a new fixed-size list on each call, so callers get their own copy
        // but add or remove throws UnsupportedOperationException.
        return Arrays.asList(
                "diamond_tier_1",
                "diamond_tier_2",
                "diamond_tier_3",
                "diamond_tier_4",
                "diamond_tier_5",
                "diamond_tier_6",
                "diamond_special_offer_1",
                "diamond_special_offer_2",
                "diamond_special_offer_3",
                "diamond_special_offer_4",
                "diamond_lucky_offer_1",
                "unlock_level_100",
                "diamond_limited_sale",
                "diamond_christmas_sale",
                "diamond_new_year_sale");
    }

    /**
     * The weekly card is kept out of the diamond list, yet getDiamondAmount still maps it to 3
     * diamonds.
     */
    public static List<String> getWeeklyProductIds() {
        return Arrays.asList(
                "weekly_card");
    }

    /**
     * 根据产品ID返回对应的钻石数量
     * @param productId 产品ID
     * @return 钻石数量
     */
    public static int getDiamondAmount(String productId) {
        // Switching on a String throws NullPointerException when productId is null, so callers
        // must pass a non-null ID; for example "diamond_tier_4" matches below and yields 10.
        switch (productId) {
            case "diamond_tier_1":
                return 1;
            case "diamond_tier_2":
                return 3;
            case "diamond_tier_3":
                return 5;
            case "diamond_tier_4":
                return 10;
            case "diamond_tier_5":
                return 20;
            case "diamond_tier_6":
                return 50;
            case "diamond_special_offer_1":
                return 2;
            case "diamond_special_offer_2":
                return 10;
            case "diamond_special_offer_3":
                return 20;
            case "diamond_special_offer_4":
                return 50;
            case "diamond_lucky_offer_1":
                return 1;
            case "unlock_level_100":
                return 1;
            case "diamond_limited_sale":
                return 2;
            case "diamond_christmas_sale":
                return 5;
            case "diamond_new_year_sale":
                return 4;
            case "weekly_card":
                return 3;
            default:
                // Any unlisted ID, including one differing only in letter case, yields 0 instead
                // of failing, so an unknown product and a zero-diamond product look alike.
                return 0;
        }
    }
}
