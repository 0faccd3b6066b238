/*
 * Pairs the shop basic info API name with a parser that wraps the whole response object in a
 * ShopBasicModel.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;
import com.youzan.sdk.model.shop.ShopBasicModel;

import org.json.JSONObject;

/**
 * 店铺基本信息: kdt_id
 */
public abstract class ShopBasicQuery extends Query<ShopBasicModel> {

    @Override
    protected String getApi() {
        return "shop.basic.get";
    }

    @Override
    protected ShopBasicModel parseData(JSONObject json) {
        return new ShopBasicModel(json);
    }
}
