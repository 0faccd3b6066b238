/*
 * Reads three review counts from JSON; a null object or a missing key leaves the count at 0.
 */
package com.youzan.sdk.model.reviews;

import org.json.JSONObject;

/**
 * 各类评价的数量: 好评, 中评, 差评
 */
public class ReviewsRateModel {

    private int bestNum;
    private int commonNum;
    private int badNum;

    public ReviewsRateModel(JSONObject data) {
        if (data == null) {
            return;
        }
        bestNum = data.optInt("best_num");
        commonNum = data.optInt("common_num");
        badNum = data.optInt("bad_num");
    }

    public int getBestNum() {
        return bestNum;
    }

    public int getCommonNum() {
        return commonNum;
    }

    public int getBadNum() {
        return badNum;
    }
}
