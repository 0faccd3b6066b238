/*
 * Builds a page of reviews from JSON: the paginator object and each entry of items become models.
 * A null data object or a missing key yields a paginator of zeros and an empty list.
 */
package com.youzan.sdk.model.reviews;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页商品评价与分页信息
 */
public class ReviewsModel {

    private final PaginatorModel paginator;
    private final List<ReviewItemModel> items = new ArrayList<>();

    public ReviewsModel(JSONObject data) {
        paginator = new PaginatorModel(data == null ? null : data.optJSONObject("paginator"));
        JSONArray array = data == null ? null : data.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and ReviewItemModel
            // then keeps its defaults.
            items.add(new ReviewItemModel(array.optJSONObject(i)));
        }
    }

    public PaginatorModel getPaginator() {
        return paginator;
    }

    public List<ReviewItemModel> getItems() {
        return items;
    }
}
