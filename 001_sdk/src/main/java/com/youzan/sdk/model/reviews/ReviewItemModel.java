/*
 * Copies one review from a JSON object into fields. Strings fall back to empty and rate to 0 when
 * keys are missing, and a null object leaves the strings null and the picture list empty.
 */
package com.youzan.sdk.model.reviews;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条商品评价; rate 为 10 差评, 20 中评, 30 好评
 */
public class ReviewItemModel {

    private String review;
    private int rate;
    private String fansNickname;
    private String fansPicture;
    private String createdTime;
    private String sellerComment;
    /**
     * Never null, so callers can iterate even when there are no pictures; the getter returns this
     * list itself, not a copy.
     */
    private final List<String> picture = new ArrayList<>();

    public ReviewItemModel(JSONObject data) {
        if (data == null) {
            return;
        }
        review = data.optString("review");
        rate = data.optInt("rate");
        fansNickname = data.optString("fans_nickname");
        fansPicture = data.optString("fans_picture");
        createdTime = data.optString("created_time");
        sellerComment = data.optString("seller_comment");
        JSONArray array = data.optJSONArray("picture");
        // The null check in the loop condition covers a missing picture array, and optString turns
        // each entry into a string.
        for (int i = 0; array != null && i < array.length(); i++) {
            picture.add(array.optString(i));
        }
    }

    public String getReview() {
        return review;
    }

    public int getRate() {
        return rate;
    }

    public String getFansNickname() {
        return fansNickname;
    }

    public String getFansPicture() {
        return fansPicture;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public List<String> getPicture() {
        return picture;
    }

    public String getSellerComment() {
        return sellerComment;
    }
}
