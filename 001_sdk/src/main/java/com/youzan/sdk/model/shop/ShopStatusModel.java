/*
 * Reads three shop settings from JSON; each one is false when its key is missing or the object is
 * null.
 */
package com.youzan.sdk.model.shop;

import org.json.JSONObject;

/**
 * 店铺设置: 是否开启购物车, 商品评价, 购买记录
 */
public class ShopStatusModel {

    private boolean setShoppingCart;
    private boolean setCustomerReviews;
    private boolean setBuyRecord;

    public ShopStatusModel(JSONObject data) {
        if (data == null) {
            return;
        }
        // optBoolean also accepts the strings true and false.
        setShoppingCart = data.optBoolean("is_set_shopping_cart");
        setCustomerReviews = data.optBoolean("is_set_customer_reviews");
        setBuyRecord = data.optBoolean("is_set_buy_record");
    }

    public boolean isSetShoppingCart() {
        return setShoppingCart;
    }

    public boolean isSetCustomerReviews() {
        return setCustomerReviews;
    }

    public boolean isSetBuyRecord() {
        return setBuyRecord;
    }
}
