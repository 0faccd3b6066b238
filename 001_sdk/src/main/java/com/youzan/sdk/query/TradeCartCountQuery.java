/*
 * Names the cart count API and reads the count field of the response as the result.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车商品数: kdt_id
 */
public abstract class TradeCartCountQuery extends Query<Integer> {

    @Override
    protected String getApi() {
        return "trade.cart.count";
    }

    @Override
    protected Integer parseData(JSONObject json) throws JSONException {
        // getInt throws JSONException when count is missing or not numeric, rather than falling
        // back to 0.
        return json.getInt("count");
    }
}
