/*
 * Holds share data that comes from JSON or is built with setters, and writes it back out as JSON
 * text through toJson.
 */
package com.youzan.sdk.model.goods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享数据; the constructor and {@link #toJson()} use one key set.
 */
public class GoodsShareModel {

    private String title;
    private String desc;
    private String link;
    private String imgUrl;
    private String timeLineTitle;

    /**
     * Leaves every field null, so toJson gives {} until setters fill it.
     */
    public GoodsShareModel() {
    }

    public GoodsShareModel(JSONObject data) {
        if (data == null) {
            return;
        }
        title = data.optString("title");
        desc = data.optString("desc");
        link = data.optString("link");
        imgUrl = data.optString("img_url");
        timeLineTitle = data.optString("time_line_title");
    }

    public String toJson() {
        try {
            // org.json drops a key whose value is null, so unset fields are left out. Parsing the
            // output back gives empty strings for those fields, because optString returns an empty
            // string for a missing key.
            return new JSONObject().put("title", title).put("desc", desc).put("link", link)
                    .put("img_url", imgUrl).put("time_line_title", timeLineTitle).toString();
        } catch (JSONException e) {
            // Any JSONException here gives empty object text rather than null.
            return "{}";
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTimeLineTitle() {
        return timeLineTitle;
    }

    public void setTimeLineTitle(String timeLineTitle) {
        this.timeLineTitle = timeLineTitle;
    }
}
