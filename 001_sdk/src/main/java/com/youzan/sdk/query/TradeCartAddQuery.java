/*
 * Names the add-to-cart API. parseData returns TRUE without reading the response object.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;

import org.json.JSONObject;

/**
 * 加入购物车: kdt_id, goods_id, sku_id, num, message, activity_*
 */
public abstract class TradeCartAddQuery extends Query<Boolean> {

    @Override
    protected String getApi() {
        return "trade.cart.add";
    }

    @Override
    protected Boolean parseData(JSONObject json) {
        return Boolean.TRUE;
    }
}
