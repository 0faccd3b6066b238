/*
 * Pairs the kdt.itemcategories.tags.get method name with a parser that wraps the response JSON
 * object in a GoodsTagListModel.
 */
package com.youzan.sdk.http.query;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.http.engine.RpcEngine;
import com.youzan.sdk.model.goods.GoodsTagListModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get categories
 *
 */
public class GoodsCategoriesQuery extends RpcEngine {

    @Override
    protected String getApi() {
        return "kdt.itemcategories.tags.get";
    }

    protected GoodsTagListModel parseModel(JSONObject res) throws YouzanException, JSONException {
        return new GoodsTagListModel(res);
    }

    @Override
    protected Object parseData(JSONObject object) throws YouzanException, JSONException {
        // The whole object goes to the model; no key is picked out first.
        return parseModel(object);
    }


}
