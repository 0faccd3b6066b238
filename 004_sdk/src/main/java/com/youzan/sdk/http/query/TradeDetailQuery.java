/*
 * Pairs the kdt.trade.get method name with a parser that builds a TradeDetailModel from the
 * "trade" member of the response.
 */
package com.youzan.sdk.http.query;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.http.engine.RpcEngine;
import com.youzan.sdk.model.trade.TradeDetailModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TradeDetailQuery
 *
 */
public class TradeDetailQuery extends RpcEngine {

    @Override
    protected String getApi() {
        return "kdt.trade.get";
    }

    protected TradeDetailModel parseModel(JSONObject jo) throws YouzanException, JSONException {
        // optJSONObject returns null when "trade" is missing or not an object, and that null goes
        // into the model's constructor.
        return new TradeDetailModel(jo.optJSONObject("trade"));
    }

    @Override
    protected Object parseData(JSONObject object) throws YouzanException, JSONException {
        return parseModel(object);
    }
}
