/*
 * Binds the paged reviews API name to a parser, so each response object yields one ReviewsModel.
 * The class is abstract, so callers run a subclass.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;
import com.youzan.sdk.model.reviews.ReviewsModel;

import org.json.JSONObject;

/**
 * 商品评价 (分页): supplierGoodsId, rate, page, pageSize
 */
public abstract class GoodsReviewsQuery extends Query<ReviewsModel> {

    @Override
    protected String getApi() {
        return "goods.reviews.get";
    }

    @Override
    protected ReviewsModel parseData(JSONObject json) {
        return new ReviewsModel(json);
    }
}
