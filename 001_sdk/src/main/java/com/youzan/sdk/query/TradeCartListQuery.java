/*
 * Names the cart list API. The result is typed Object but is always a TradeCartFormatModel, so
 * callers cast it.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;
import com.youzan.sdk.model.trade.TradeCartFormatModel;

import org.json.JSONObject;

/**
 * 购物车列表 ({@link TradeCartFormatModel}): kdt_id
 */
public abstract class TradeCartListQuery extends Query<Object> {

    @Override
    protected String getApi() {
        return "trade.cart.list";
    }

    @Override
    protected Object parseData(JSONObject json) {
        return new TradeCartFormatModel(json);
    }
}
