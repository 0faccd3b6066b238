/*
 * Pairs the buy-now bill API name with a parser that builds a typed TradeBillModel from the
 * response object.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;
import com.youzan.sdk.model.trade.TradeBillModel;

import org.json.JSONObject;

/**
 * 立即购买的下单页: 同加入购物车, 另有 price (分), order_type, source
 */
public abstract class TradeBillUrlQuery extends Query<TradeBillModel> {

    @Override
    protected String getApi() {
        return "trade.bill.url.get";
    }

    @Override
    protected TradeBillModel parseData(JSONObject json) {
        return new TradeBillModel(json);
    }
}
