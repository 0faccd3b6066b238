/*
 * Pairs the cart checkout bill API name with a parser that builds a TradeBillModel from the
 * response object.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;
import com.youzan.sdk.model.trade.TradeBillModel;

import org.json.JSONObject;

/**
 * 购物车结算的下单页 ({@link TradeBillModel}): kdt_id, goods_list, source, order_type, order_from
 */
public abstract class TradeBillGoodsQuery extends Query<Object> {

    @Override
    protected String getApi() {
        return "trade.bill.goods.get";
    }

    /**
     * Declared as Object although the value is always a TradeBillModel, so callers must cast the
     * result.
     */
    @Override
    protected Object parseData(JSONObject json) {
        return new TradeBillModel(json);
    }
}
