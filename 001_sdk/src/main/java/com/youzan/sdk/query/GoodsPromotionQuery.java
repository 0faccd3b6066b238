/*
 * Binds the goods promotion API name to a parser that turns the whole response object into a
 * PromotionModel. The class is abstract, so callers run a subclass.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;
import com.youzan.sdk.model.ump.PromotionModel;

import org.json.JSONObject;

/**
 * 商品的营销活动: kdt_id, item_id, item_alias
 */
public abstract class GoodsPromotionQuery extends Query<PromotionModel> {

    @Override
    protected String getApi() {
        return "goods.promotion.get";
    }

    @Override
    protected PromotionModel parseData(JSONObject json) {
        return new PromotionModel(json);
    }
}
