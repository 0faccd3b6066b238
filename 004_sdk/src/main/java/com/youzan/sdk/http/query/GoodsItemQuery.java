/*
 * Pairs the kdt.item.get method name with a typed parser that takes the "item" member of the
 * response and builds a GoodsDetailModel from it.
 */
package com.youzan.sdk.http.query;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.loader.http.Query;
import com.youzan.sdk.model.goods.GoodsDetailModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods Query
 *
 * @see com.youzan.sdk.model.goods.GoodsDetailModel
 */
public class GoodsItemQuery extends Query<GoodsDetailModel> {

    @Override
    protected String getApi() {
        return "kdt.item.get";
    }

    protected GoodsDetailModel parseModel(JSONObject jo) throws YouzanException, JSONException {
        JSONObject result = null;
        // A missing "item" key throws; if the key is present but not an object, optJSONObject
        // gives null and that null reaches GoodsDetailModel.
        if (jo.has("item")) {
            result = jo.optJSONObject("item");
        } else {
            throw new YouzanException("The json framework is not support");
        }
        return new GoodsDetailModel(result);
    }

    @Override
    protected GoodsDetailModel parseData(JSONObject object) throws YouzanException, JSONException {
        // The type is GoodsDetailModel here, so callers get the model without a cast.
        return parseModel(object);
    }
}
