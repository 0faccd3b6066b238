/*
 * Keeps the order page url from JSON; it is null when the object is null and empty when the key is
 * missing.
 */
package com.youzan.sdk.model.trade;

import org.json.JSONObject;

/**
 * 下单结果: 订单页面的地址
 */
public class TradeBillModel {

    private String url;

    public TradeBillModel(JSONObject data) {
        if (data != null) {
            url = data.optString("url");
        }
    }

    public String getUrl() {
        return url;
    }
}
