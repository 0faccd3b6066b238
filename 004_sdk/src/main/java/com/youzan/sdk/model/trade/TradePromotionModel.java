/*
 * Holds one trade-level promotion read from an element of promotion_details: an id, name, type,
 * condition, the stage where it was used, and the discount amount. Every field is a string copied
 * with optString, so nothing is parsed or validated, and the plain getters and setters expose the
 * values as stored.
 */
package com.youzan.sdk.model.trade;

import org.json.JSONException;
import org.json.JSONObject;

public class TradePromotionModel {

    /**
     * Kept as a string even when the JSON sends a number, because optString converts whatever
     * value it finds to text.
     */
    private String promotionId;

    /**
     * 优惠信息
     */
    private String promotionName;

    /**
     * 优惠类型
     */
    private String promotionType;

    /**
     * 优惠条件
     */
    private String promotionCondition;

    /**
     * 优惠使用阶段
     */
    private String usedAt;

    /**
     * 优惠金额
     */
    private String discountFee;

    public TradePromotionModel(JSONObject data) throws JSONException {
        // Null data leaves all six fields null, while an object that lacks a key gives an empty
        // string for that field.
        if (data == null) {
            return;
        }

        this.promotionId = data.optString("promotion_id");
        this.promotionName = data.optString("promotion_name");
        this.promotionType = data.optString("promotion_type");
        // The condition is stored as text only; nothing in this class evaluates it.
        this.promotionCondition = data.optString("promotion_condition");
        this.usedAt = data.optString("used_at");
        // Compared with TradeOrderPromotionModel, this class adds promotion_id and
        // promotion_condition and reads the stage from used_at rather than apply_at.
        this.discountFee = data.optString("discount_fee");
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getPromotionCondition() {
        return promotionCondition;
    }

    public void setPromotionCondition(String promotionCondition) {
        this.promotionCondition = promotionCondition;
    }

    public String getUsedAt() {
        return usedAt;
    }

    public void setUsedAt(String usedAt) {
        this.usedAt = usedAt;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }
}
