/*
 * Reads one buyer message field definition from JSON.
 */
package com.youzan.sdk.model.goods;

import org.json.JSONObject;

/**
 * 商品留言项: 类型, 名称, 是否多行, 是否必填
 */
public class GoodsMessageModel {

    private String type;
    private String name;
    /**
     * Both flags stay ints as sent, and a missing key or a null object gives 0. No code here maps
     * them to booleans.
     */
    private int multiple;
    private int required;

    public GoodsMessageModel(JSONObject data) {
        if (data == null) {
            return;
        }
        type = data.optString("type");
        name = data.optString("name");
        multiple = data.optInt("multiple");
        required = data.optInt("required");
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getMultiple() {
        return multiple;
    }

    public int getRequired() {
        return required;
    }
}
