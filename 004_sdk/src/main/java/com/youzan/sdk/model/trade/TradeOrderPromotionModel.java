/*
 * Holds one promotion applied to a sub-order, read from an element of order_promotion_details: its
 * name, type, the stage it applies at and its discount amount. All four values are kept as
 * strings.
 */
package com.youzan.sdk.model.trade;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeOrderPromotionModel {

    /**
     * 优惠信息
     */
    private String promotionName;

    /**
     * 优惠类型
     */
    private String promotionType;

    /**
     * 优惠使用阶段
     */
    private String applyAt;

    /**
     * 优惠金额
     */
    private String discountFee;

    public TradeOrderPromotionModel(JSONObject data) throws JSONException {
        // Null data returns early and leaves all four fields null; an object that lacks a key
        // gives an empty string for that field.
        if (data == null) {
            return;
        }

        this.promotionName = data.optString("promotion_name");
        this.promotionType = data.optString("promotion_type");
        this.applyAt = data.optString("apply_at");
        // The amount stays text: a JSON string "5.00" is stored as "5.00". Callers convert it when
        // they need arithmetic.
        this.discountFee = data.optString("discount_fee");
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

    public String getApplyAt() {
        return applyAt;
    }

    public void setApplyAt(String applyAt) {
        this.applyAt = applyAt;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }
}
