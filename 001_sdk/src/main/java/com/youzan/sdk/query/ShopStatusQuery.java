/*
 * Pairs the shop settings API name with a parser that wraps the whole response object in a
 * ShopStatusModel.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;
import com.youzan.sdk.model.shop.ShopStatusModel;

import org.json.JSONObject;

/**
 * 店铺设置 (购物车, 评价, 购买记录): kdt_id
 */
public abstract class ShopStatusQuery extends Query<ShopStatusModel> {

    @Override
    protected String getApi() {
        return "shop.status.get";
    }

    @Override
    protected ShopStatusModel parseData(JSONObject json) {
        return new ShopStatusModel(json);
    }
}
