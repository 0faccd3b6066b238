/*
 * Reads one order-level promotion from JSON. It is also the base of the item promotion model,
 * whose constructor calls this one first.
 */
package com.youzan.sdk.model.ump;

import org.json.JSONObject;

/**
 * 订单活动; 日期形如 yyyy-MM-dd HH:mm:ss
 */
public class PromotionOrderModel {

    private int promotionTypeId;
    private String promotionName;
    private String desc;
    /**
     * Kept as the server's text. Callers parse it with the pattern in the class comment before
     * comparing times.
     */
    private String startDate;
    private String endDate;

    public PromotionOrderModel(JSONObject data) {
        if (data == null) {
            return;
        }
        // optInt gives 0 for a missing key, so a type of 0 cannot be told apart from an absent
        // one.
        promotionTypeId = data.optInt("promotion_type_id");
        promotionName = data.optString("promotion_name");
        desc = data.optString("desc");
        startDate = data.optString("start_date");
        endDate = data.optString("end_date");
    }

    public int getPromotionTypeId() {
        return promotionTypeId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getDesc() {
        return desc;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
