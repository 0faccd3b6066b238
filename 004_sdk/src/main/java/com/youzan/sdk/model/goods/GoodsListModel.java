/*
 * Parses one page of goods into the total count and one GoodsDetailModel per element of the items
 * array, kept in array order.
 */
package com.youzan.sdk.model.goods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表, 由 kdt.items.onsale.get / kdt.items.inventory.get 的 response 解析
 */
public class GoodsListModel {

    private int totalResults;
    private final List<GoodsDetailModel> items = new ArrayList<>();

    public GoodsListModel(JSONObject response) {
        if (response == null) {
            return;
        }
        // A missing key gives 0. The total covers all matches, so 45 results can come with only 20
        // items on this page.
        totalResults = response.optInt("total_results");
        JSONArray array = response.optJSONArray("items");
        // A missing items array leaves the list empty, never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new GoodsDetailModel(array.optJSONObject(i)));
        }
    }

    /** 符合条件的商品总数, 不只是这一页 */
    public int getTotalResults() {
        return totalResults;
    }

    public List<GoodsDetailModel> getItems() {
        return items;
    }
}
