/*
 * Names the cart delete API. parseData returns TRUE as an Object without reading the response.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;

import org.json.JSONObject;

/**
 * 删除购物车商品 ({@link Boolean}): goods_list
 */
public abstract class TradeCartDeleteQuery extends Query<Object> {

    @Override
    protected String getApi() {
        return "trade.cart.delete";
    }

    @Override
    protected Object parseData(JSONObject json) {
        return Boolean.TRUE;
    }
}
