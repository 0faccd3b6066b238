package com.youzan.sdk.model.trade;

import org.json.JSONObject;

/**
 * One buyer message of a sub-order, one element of "buyer_messages".
 */
public class TradeBuyerMessageModel {

    /**
     * 留言标题
     */
    private String title;

    /**
     * 留言内容
     */
    private String content;

    /**
     * A null object leaves both fields null. An absent key gives an empty string.
     */
    public TradeBuyerMessageModel(JSONObject data) {
        if (data == null) {
            return;
        }

        this.title = data.optString("title");
        this.content = data.optString("content");
    }

    /**
     * Both getters return null only for a model built from a null object.
     */
    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
