/*
 * Works out the price texts for a goods page from the item detail and an optional promotion.
 * update() runs updatePrices(), then updateDiscounts(), then updatePostage(); the first two each
 * end in computeRanges(). computeRanges() turns the SKU and discount price lists into min/max
 * pairs that the range getters format. SKU prices and discount prices are also kept as lists and
 * as maps keyed by SKU id. Postage is kept as a display string: either the fee itself or a range
 * taken from a delivery template fee.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.goods.GoodsSkuModel;
import com.youzan.sdk.model.ump.PromotionItemModel;
import com.youzan.sdk.model.ump.PromotionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品价格、满减价格
 */
public class PriceCalculator {

    /**
     * Marks a price that could not be parsed; formatPriceRange() returns null when either bound
     * equals it.
     */
    private static final double INVALID_PRICE = -1.0;
    private static final String SEPARATOR = ",";

    /**
     * Finds the first signed decimal number inside a longer string, such as 12.50 within a label.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[-+]?[0-9]*\\.?[0-9]+");
    /**
     * Compared with detail.getPostType(); any other value is treated like the fixed type.
     */
    private static final int POST_TYPE_FIXED = 1;
    private static final int POST_TYPE_TEMPLATE = 2;

    private double originalPrice;
    private double minOriginalPrice = 0;
    private double maxOriginalPrice = 0;
    private double minDiscountPrice = 0;
    private double maxDiscountPrice = 0;
    // 满减的标记
    private boolean hasDiscountFlag = false;
    /**
     * Not computed here; it holds whatever setDiscountTip() last stored.
     */
    private String discountTip;
    // 运费
    private int postType = POST_TYPE_FIXED;
    private String postage;

    private List<Double> discountPrices;
    private Map<String, Double> discountPriceMap;
    private List<Double> skuPrices;
    private Map<String, Double> skuPriceMap;


    /**
     * Order matters: updateDiscounts() ends in computeRanges(), which reads skuPrices, so
     * updatePrices() must have filled them first.
     */
    public void update(final GoodsDetailModel detail, final PromotionModel promotion) {
        updatePrices(detail);
        updateDiscounts(promotion);

        updatePostage(detail);

    }

    /**
     * Discounts are cleared and hasDiscount() becomes false.
     */
    public void update(final GoodsDetailModel detail) {
        update(detail, null);
    }

    private void updatePostage(final GoodsDetailModel detail) {
        postType = detail.getPostType();
        if (postType == POST_TYPE_FIXED) {
            postage = detail.getPostFee();
        } else if (postType == POST_TYPE_TEMPLATE) {
            // Template postage prefers the template fee and falls back to the post fee only when
            // the template fee is empty.
            postage = buildPostFee(detail.getDeliveryTemplateFee(), detail.getPostFee());
        } else {
            postage = detail.getPostFee();
        }
    }

    private String buildPostFee(final String branchedFee, final String defaultFee) {
        if (TextUtils.isEmpty(branchedFee)) return defaultFee;

        // Splits at the first comma only: "5,10" gives "5 - 10", and "5,10,20" gives "5 - 10,20".
        final String[] result = branchedFee.split(SEPARATOR, 2);
        if (result.length >= 2) {
            return formatStringRange(result[0], result[1]);
        } else if (result.length >= 1) {
            return result[0];
        }
        return defaultFee;
    }

    private static double parsePrice(final String price) {
        // Null or empty text, and text with no number, both give INVALID_PRICE; otherwise the
        // first number wins, e.g. "from 3.5 to 9" gives 3.5.
        if (price == null || TextUtils.isEmpty(price)) return INVALID_PRICE;
        final Matcher matcher = NUMBER_PATTERN.matcher(price);
        if (matcher.find()) {
            final String val = matcher.group();
            try {
                return Double.valueOf(val);
            } catch (NumberFormatException e) {
                return INVALID_PRICE;
            }
        }
        return INVALID_PRICE;
    }

    private void updatePrices(@Nullable final GoodsDetailModel data) {
        if (data == null) return;
        // If the origin price text has no number, originalPrice becomes INVALID_PRICE, and
        // getPriceRange() then returns null unless discount prices make the original range come
        // from the SKU prices.
        double temp = parsePrice(data.getOriginPrice());

        // When the item has no SKUs, the single list entry is its price, data.getPrice().
        originalPrice = (temp != INVALID_PRICE) ? temp : INVALID_PRICE;

        // A null or empty SKU list leaves skuPriceMap null, so getSkuPriceMap() returns null for
        // such items.
        if (data.getSkus() == null || data.getSkus().size() <= 0) {
            skuPriceMap = null;
            skuPrices = new ArrayList<>(1);
            skuPrices.add(data.getPrice());
        } else {
            List<GoodsSkuModel> sku = data.getSkus();
            final int len = sku.size();

            // LinkedHashMap keeps SKU order; a repeated SKU id keeps only its latest price in the
            // map but adds a second entry to the list.
            skuPriceMap = new LinkedHashMap<>(len);
            skuPrices = new ArrayList<>(len);

            for (GoodsSkuModel item : sku) {
                skuPriceMap.put(item.getSkuId(), item.getPrice());
                skuPrices.add(item.getPrice());
            }
        }
        computeRanges();
    }

    private void updateDiscounts(@Nullable final PromotionModel data) {
        // Discount state is reset first, so a call without a promotion also clears discounts left
        // by an earlier update().
        hasDiscountFlag = false;
        discountPrices = null;
        discountPriceMap = null;
        if (data == null || data.getItemPromotion() == null) {
            computeRanges();
            return;
        }

        // Set as soon as an item promotion exists, even if its id or price list is empty and no
        // discount prices get parsed.
        hasDiscountFlag = true;

        PromotionItemModel item = data.getItemPromotion();

        String idString = item.getSkuIdList();
        String priceString = item.getSkuPriceList();

        if (TextUtils.isEmpty(idString) || TextUtils.isEmpty(priceString)) {
            computeRanges();
            return;
        }

        // Ids and prices pair up by position, and extra entries on the longer side are dropped;
        // e.g. 3 ids and 2 prices give 2 discounts.
        String[] ids = idString.split(SEPARATOR);
        String[] prices = priceString.split(SEPARATOR);

        final int len = Math.min(ids.length, prices.length);

        discountPriceMap = new LinkedHashMap<>(len);
        discountPrices = new ArrayList<>(len);

        try {
            for (int i = 0; i < len; i++) {
                String key = ids[i];
                String value = prices[i];
                double price = Double.valueOf(value);
                discountPriceMap.put(key, price);
                discountPrices.add(price);
            }
        } catch (NumberFormatException nfe) {
            // 保留出错之前已解析的价格
        }

        computeRanges();
    }


    /**
     * An empty discount list counts as none. The else branch needs skuPrices to be non-null, so
     * updatePrices() must run first with a non-null detail.
     */
    private void computeRanges() {
        double min;
        double max;
        double minOrigin;
        double maxOrigin;

        // Without discounts, the original range collapses to originalPrice and the discount range
        // comes from the SKU prices; with discounts, the original range comes from the SKU prices
        // instead. E.g. SKUs at 10 and 12 with discounts of 8 and 9.5 give "10.00 - 12.00" and
        // "8.00 - 9.50".
        minOrigin = originalPrice;
        maxOrigin = originalPrice;
        if (discountPrices != null && !discountPrices.isEmpty()) {
            min = Collections.min(discountPrices);
            max = Collections.max(discountPrices);

            if (skuPrices != null) {
                minOrigin = Collections.min(skuPrices);
                maxOrigin = Collections.max(skuPrices);
            }
        } else {
            min = Collections.min(skuPrices);
            max = Collections.max(skuPrices);
        }

        this.minOriginalPrice = minOrigin;
        this.maxOriginalPrice = maxOrigin;
        this.minDiscountPrice = min;
        this.maxDiscountPrice = max;
    }

    @Nullable
    public String getPriceRange() {
        return formatPriceRange(minOriginalPrice, maxOriginalPrice);
    }

    @Nullable
    public String getDiscountRange() {
        return formatPriceRange(minDiscountPrice, maxDiscountPrice);

    }

    @Nullable
    public Map<String, Double> getDiscountPriceMap() {
        return discountPriceMap;
    }

    @Nullable
    public Map<String, Double> getSkuPriceMap() {
        return skuPriceMap;
    }

    @Nullable
    public String getDiscountTip() {
        return discountTip;
    }

    public void setDiscountTip(final String discountTip) {
        this.discountTip = discountTip;
    }

    @Nullable
    public List<Double> getDiscountPriceList() {
        return discountPrices;
    }

    @Nullable
    public List<Double> getSkuPriceList() {
        return skuPrices;
    }

    @Nullable
    public String getPostage() {
        return postage;
    }

    private String formatPriceRange(double min, double max) {
        if (min == INVALID_PRICE || max == INVALID_PRICE) return null;
        // Equal bounds print one plain double, so 9.5 gives "9.5", not "9.50"; bounds given in
        // reverse order are swapped back.
        if (min == max) return String.valueOf(max);
        if (min > max) {
            double temp = max;
            max = min;
            min = temp;
        }
        // Uses the default locale, so the decimal separator follows the device setting.
        return String.format(Locale.getDefault(), "%.02f - %.02f", min, max);
    }

    private String formatStringRange(final String min, final String max) {
        return String.format(Locale.getDefault(), "%s - %s", min, max);
    }

    /**
     * True whenever the last update() had an item promotion, not only when discount prices were
     * found.
     */
    public boolean hasDiscount() {
        return hasDiscountFlag;
    }
}
