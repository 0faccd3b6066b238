/*
 * Maps one coupon JSON object onto six string fields, read once in the constructor and exposed
 * only through getters, so an instance does not change after it is built.
 */
package com.youzan.sdk.model.trade;

import org.json.JSONObject;

/**
 * Coupon used on a trade, one element of "coupon_details". Every value is kept as the string from
 * the JSON.
 */
public class TradeCouponModel {

    private String couponId;

    /**
     * 优惠券名称
     */
    private String couponName;

    /**
     * 优惠券类型
     */
    private String couponType;

    /**
     * 使用条件
     */
    private String couponCondition;

    /**
     * 使用时间
     */
    private String usedAt;

    /**
     * 优惠金额
     */
    private String discountFee;

    /**
     * A null object leaves every field null. optString turns an absent key into an empty string
     * and a non-string value into its text form.
     */
    public TradeCouponModel(JSONObject data) {
        if (data == null) {
            return;
        }

        this.couponId = data.optString("coupon_id");
        this.couponName = data.optString("coupon_name");
        this.couponType = data.optString("coupon_type");
        this.couponCondition = data.optString("coupon_condition");
        this.usedAt = data.optString("used_at");
        this.discountFee = data.optString("discount_fee");
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getCouponCondition() {
        return couponCondition;
    }

    public String getUsedAt() {
        return usedAt;
    }

    public String getDiscountFee() {
        return discountFee;
    }
}
