/*
 * Reads paging fields from a JSON object; a null object or a missing key leaves the value at 0,
 * since optInt falls back to 0.
 */
package com.youzan.sdk.model.reviews;

import org.json.JSONObject;

/**
 * 分页: 总数, 页码 (从 1 开始), 每页数量
 */
public class PaginatorModel {

    private int totalCount;
    private int page;
    private int pageSize;

    public PaginatorModel(JSONObject data) {
        if (data == null) {
            return;
        }
        totalCount = data.optInt("total_count");
        page = data.optInt("page");
        pageSize = data.optInt("page_size");
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
