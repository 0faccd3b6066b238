/*
 * Matches cart URLs and builds a CartPage for them. The first pattern captures the digits after
 * v2/cart/, and the second captures the kdt_id digits in a v2/trade/cart query. TRADE_CART_KEY
 * names that value for CartPage.loadUrl.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.regex.Pattern;

public class CartPageHandler extends UrlPattern {
    public static final String TRADE_CART_KEY = "trade.cart";

    private static final Pattern CART_ID_PATTERN = Pattern.compile("(?<=v2\\/cart\\/)(\\d+)");
    private static final Pattern KDT_ID_PATTERN = Pattern.compile("(?<=v2\\/trade\\/cart\\?).*kdt_id=(\\d+)");

    @NonNull
    @Override
    protected Pattern[] getPatterns() {
        return new Pattern[]{CART_ID_PATTERN, KDT_ID_PATTERN};
    }

    @Override
    protected String[] getParamNames() {
        return new String[]{TRADE_CART_KEY};
    }

    @Override
    protected RouterClient newClient(Context context) {
        return new CartPage(context);
    }
}
