/*
 * Wraps one image URL. A null object leaves it null, and a missing key gives an empty string.
 */
package com.youzan.sdk.model.goods;

import org.json.JSONObject;

/**
 * 商品图片
 */
public class GoodsImageModel {

    private String url;

    public GoodsImageModel(JSONObject data) {
        if (data != null) {
            url = data.optString("url");
        }
    }

    public String getUrl() {
        return url;
    }
}
