/*
 * Static helpers for price text: finding a number inside a string, turning a postage amount into
 * display text, and building a cart URL from a shop id.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PriceUtils {

    private final static Pattern NUMBER_PATTERN = Pattern.compile("[-+]?[0-9]*\\.?[0-9]+");

    /**
     * Returns the first signed decimal found, so "from 12.50 up" gives "12.50". A zero value such
     * as "0.00", a string with no number, or null input gives null.
     */
    public static String extractPrice(String price) {
        if (price == null) {
            return null;
        }
        Matcher matcher = NUMBER_PATTERN.matcher(price);
        if (matcher.find()) {
            price = matcher.group();
            try {
                double num = Double.valueOf(price);
                return num == 0 ? null : price;
            } catch (NumberFormatException e) {
                return price;
            }
        }
        return null;
    }

    /**
     * 格式化邮费
     *
     * @param context 上下文
     * @param fee     邮费
     * @return 格式化后的邮费描述
     */
    public static String formatPostFee(Context context, String fee) {
        if (fee != null) {
            try {
                double postFee = Double.valueOf(fee);
                // Zero gives the free-postage text and a positive fee gets the currency prefix;
                // negative or unparsable values fall through and the raw string is returned.
                if (postFee == 0) {
                    return HybridContext.loadString(context, "yzsdk_basic_post_free");
                } else if (postFee > 0) {
                    return HybridContext.loadString(context, "yzsdk_basic_prefix_rmb", fee);
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return fee;
    }

    private final static String CART_URL_PREFIX = "https://shop.example/v2/trade/cart?kdt_id=";

    public static String buildCartUrl(String kdtId) {
        return CART_URL_PREFIX + kdtId;
    }

}
