/*
 * Parses one page of goods groups into a total count and a list of Tag entries, one per element of
 * the tags array, in array order.
 */
package com.youzan.sdk.model.goods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分组列表, 由 kdt.itemcategories.tags.get / .getpage 的 response 解析
 */
public class GoodsTagListModel {

    private int totalResults;
    private final List<Tag> tags = new ArrayList<>();

    public GoodsTagListModel(JSONObject response) {
        if (response == null) {
            return;
        }
        // A missing key gives 0. For a paged call the total can be larger than the size of tags.
        totalResults = response.optInt("total_results");
        JSONArray array = response.optJSONArray("tags");
        for (int i = 0; array != null && i < array.length(); i++) {
            // A non-object element still adds a Tag with id 0 and name null.
            tags.add(new Tag(array.optJSONObject(i)));
        }
    }

    /** 分组总数, 不只是这一页 (kdt.itemcategories.tags.getpage) */
    public int getTotalResults() {
        return totalResults;
    }

    public List<Tag> getTags() {
        return tags;
    }

    /** 一个商品分组 */
    public static class Tag {
        private long id;
        private String name;

        /**
         * Package-private, so only code in this package builds tags from JSON.
         */
        Tag(JSONObject data) {
            if (data == null) {
                return;
            }
            id = data.optLong("id");
            name = data.optString("name");
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
