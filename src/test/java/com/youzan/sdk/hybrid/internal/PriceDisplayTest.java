/*
 * Checks how PriceCalculator derives the sale and original price ranges and the postage from goods
 * details and an optional promotion, and how GoodsInfoView renders them. It also checks how
 * PromotionDisplay turns promotions into rows, tips, availability and a target URL. Goods come
 * from one JSON helper whose skus, priced 10, 12 and 11, give a 10.00 - 12.00 range; the helper
 * also sets an origin price text, post type 2 and a fee template. The texts helper collects
 * visible TextViews depth-first and is reused by other tests in the package.
 */
package com.youzan.sdk.hybrid.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.ump.PromotionModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Price and promotion display: PriceCalculator, PromotionDisplay and the goods info card. */
@RunWith(RobolectricTestRunner.class)
public class PriceDisplayTest {

    /**
     * extra is spliced in before the closing brace, so it must be empty or start with a comma, as
     * SKUS does.
     */
    private static GoodsDetailModel goods(String extra) throws Exception {
        return new GoodsDetailModel(new JSONObject("{\"title\":\"T恤\",\"num\":7,\"sold_num\":3,"
                + "\"origin_price\":\"¥12.50 起\",\"price\":9,\"post_type\":2,\"post_fee\":\"6\","
                + "\"delivery_template_fee\":\"5,10\"" + extra + "}"));
    }

    /**
     * The skus' minimum, 10, and maximum, 12, bound the range whatever order the skus are in.
     */
    private static final String SKUS = ",\"skus\":[{\"sku_id\":\"a\",\"price\":10},{\"sku_id\":\"b\",\"price\":12},"
            + "{\"sku_id\":\"c\",\"price\":11}]";

    private static PromotionModel promotion(String json) throws Exception {
        return new PromotionModel(new JSONObject(json));
    }

    @Test
    public void goodsCardShowsDiscountOriginalPriceAndPostage() throws Exception {
        PriceCalculator price = new PriceCalculator();
        // The third discount price is bad: parsing stops there, the pairs before it stay.
        price.update(goods(SKUS), promotion("{\"item_promotion\":{\"sku_id_list\":\"a,b,c\",\"sku_price_list\":\"8,9.5,x\"}}"));
        assertTrue(price.hasDiscount());
        // The two pairs are a→8 and b→9.5.
        assertEquals(2, price.getDiscountPriceMap().size());

        GoodsInfoView card = new GoodsInfoView(RuntimeEnvironment.getApplication());
        card.bindData(goods(SKUS), price, false, price.hasDiscount());
        // The sale range is the discounts 8 and 9.5, and the original range is the sku prices 10
        // to 12. Postage is delivery_template_fee split at the comma (5, 10), since post_type is
        // 2. Stock comes from num 7 and sales from sold_num 3.
        assertEquals(Arrays.asList("T恤", "¥8.00 - 9.50", "原价 ¥10.00 - 12.00", "运费 5 - 10", "剩余 7", "销量 3"),
                texts(card));
    }

    @Test
    public void priceRangesWithoutPromotionAndPostageRules() throws Exception {
        PriceCalculator price = new PriceCalculator();
        price.update(goods(SKUS));
        assertFalse(price.hasDiscount());
        // With no promotion, the sale range is the sku range formatted with two decimals.
        assertEquals("10.00 - 12.00", price.getDiscountRange());
        // Without a discount the original price is the goods' origin price, read out of its text.
        assertEquals("12.5", price.getPriceRange());

        // Without skus the single price is the goods' price; a fixed post type shows the post fee.
        price = new PriceCalculator();
        price.update(new GoodsDetailModel(new JSONObject("{\"price\":9,\"post_type\":1,\"post_fee\":\"6\"}")));
        // A lone price prints as a double, so 9 becomes 9.0, not 9.00.
        assertEquals("9.0", price.getDiscountRange());
        assertNull("no origin price", price.getPriceRange());
        // post_type 1 shows post_fee unchanged.
        assertEquals("6", price.getPostage());

        // ... also when it has an origin price, which stays the original price.
        GoodsDetailModel single = new GoodsDetailModel(new JSONObject("{\"price\":48.0,\"origin_price\":\"55.00\"}"));
        price.update(single);
        GoodsInfoView card = new GoodsInfoView(RuntimeEnvironment.getApplication());
        card.bindData(single, price, false, price.hasDiscount());
        assertTrue(texts(card).toString(), texts(card).containsAll(Arrays.asList("¥48.0", "原价 ¥55.0")));
    }

    @Test
    public void updatingAgainLeavesNothingOfTheLastGoodsOrPromotion() throws Exception {
        PriceCalculator price = new PriceCalculator();
        // The first discount price is bad, so no discount is stored and the SKU prices stay the range.
        price.update(goods(SKUS), promotion("{\"item_promotion\":{\"sku_id_list\":\"a,b\",\"sku_price_list\":\"x,9\"}}"));
        // hasDiscount is true although no pair was parsed, so it does not depend on any pair
        // surviving.
        assertTrue(price.hasDiscount());
        // With no pair stored, the sku prices fill the sale range.
        assertEquals("10.00 - 12.00", price.getDiscountRange());

        price.update(goods(SKUS), promotion("{\"item_promotion\":{\"sku_id_list\":\"a,b\",\"sku_price_list\":\"8,9.5\"}}"));
        assertEquals("8.00 - 9.50", price.getDiscountRange());
        // Then a goods without SKUs or promotion: its own price, no discount or SKU prices of the last one.
        price.update(goods(""));
        assertEquals("9.0", price.getDiscountRange());
        // Both maps are null, not empty, after an update with no skus or promotion.
        assertNull(price.getDiscountPriceMap());
        assertNull(price.getSkuPriceMap());
    }

    @Test
    public void promotionRowsTipsAndWhatGoesToTheWeb() throws Exception {
        PromotionDisplay display = new PromotionDisplay();
        display.load(promotion("{\"order_promotions\":[{\"promotion_type_id\":101,\"promotion_name\":\"满减\","
                + "\"desc\":\"满100减10，包邮\"},{\"promotion_type_id\":102,\"promotion_name\":\"返现\"}],"
                + "\"item_promotion\":{\"promotion_type_id\":5,\"promotion_name\":\"会员价\",\"promotion_id\":\"p1\"}}"), "https://page");
        assertTrue(display.getAvailable());
        assertTrue(display.hasTips());
        // Each order promotion adds its name. The first desc contains 包邮, which becomes its own
        // tip right after 满减.
        assertEquals(Arrays.asList("满减", "包邮", "返现"), display.getTips());
        // Order promotions come first, in input order, so the item promotion sits at index 2.
        assertEquals("会员价", display.getPromotions().get(2).key);
        assertEquals("p1", display.getPromotionId());

        display = new PromotionDisplay();
        display.load(promotion("{\"item_promotion\":{\"promotion_type_id\":6,\"promotion_alias\":\"sk1\"}}"), "https://page");
        assertFalse("seckill goes to the web", display.getAvailable());
        // Type 6 is not shown natively. Its URL is built from promotion_alias.
        assertEquals("https://h5.mall.example/v2/seckill/sk1", display.getPromotionUrl());

        display = new PromotionDisplay();
        display.load(promotion("{\"order_promotions\":[{\"promotion_type_id\":99}]}"), "https://page");
        // One unknown order type makes the whole display unavailable and falls back to the page
        // URL passed to load.
        assertFalse("unknown types go to the web", display.getAvailable());
        assertEquals("https://page", display.getPromotionUrl());
    }

    @Test
    public void timeLimitedPromotionGoesToTheWebOnlyWhileItRuns() throws Exception {
        // A window that began long ago and ends far ahead is running, so getAvailable is false.
        assertFalse(timeLimited("2000-01-01 00:00:00", "2999-01-01 00:00:00"));
        // In a zone where it is about 6 in the morning, a window from 12:30 today has not begun.
        TimeZone saved = TimeZone.getDefault();
        try {
            // The offset puts local time at about 6:00. Values under −12 get 24 added to stay a
            // valid GMT offset: at 20:00 UTC, −14 becomes +10, giving 6:00 the next day.
            int offset = 6 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset < -12 ? offset + 24 : offset)));
            // Formatted after the zone change, so this is the local date in the zone where it is
            // about 6:00.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            assertTrue(timeLimited(today + " 12:30:00", today + " 23:00:00"));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    /**
     * Builds a type 4 item promotion with the given window. Such a promotion must produce no tips.
     */
    private static boolean timeLimited(String start, String end) throws Exception {
        PromotionDisplay display = new PromotionDisplay();
        display.load(promotion(new JSONObject().put("item_promotion", new JSONObject().put("promotion_type_id", 4)
                .put("start_date", start).put("end_date", end)).toString()), "https://page");
        assertFalse(display.hasTips());
        return display.getAvailable();
    }

    /**
     * Hidden TextViews are skipped, but a hidden ViewGroup is still descended into, unlike
     * HybridTestBase.texts.
     */
    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
