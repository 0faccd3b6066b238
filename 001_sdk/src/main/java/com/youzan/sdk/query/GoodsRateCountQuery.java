/*
 * Binds the rating count API name to a parser that hands the response object to the
 * ReviewsRateModel constructor. The class is abstract, so callers run a subclass.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;
import com.youzan.sdk.model.reviews.ReviewsRateModel;

import org.json.JSONObject;

/**
 * 好评, 中评, 差评数: supplierKdtId, supplierGoodsId
 */
public abstract class GoodsRateCountQuery extends Query<ReviewsRateModel> {

    @Override
    protected String getApi() {
        return "goods.rate.count";
    }

    @Override
    protected ReviewsRateModel parseData(JSONObject json) {
        return new ReviewsRateModel(json);
    }
}
