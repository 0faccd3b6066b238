/*
 * Pairs the kdt.items.onsale.get method name with a parser that wraps the response JSON object in
 * a GoodsListModel.
 */
package com.youzan.sdk.http.query;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.http.engine.RpcEngine;
import com.youzan.sdk.model.goods.GoodsListModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Method Api: kdt.items.onsale.get
 * Description: Get the goods on sale
 */
public class GoodsOnSaleQuery extends RpcEngine {

    @Override
    protected String getApi() {
        return "kdt.items.onsale.get";
    }

    protected GoodsListModel parseModel(JSONObject jo) throws YouzanException, JSONException {
        return new GoodsListModel(jo);
    }

    @Override
    protected Object parseData(JSONObject object) throws YouzanException, JSONException {
        // parseData only hands the object to parseModel, so changing parseModel changes what this
        // query returns.
        return parseModel(object);
    }

}
