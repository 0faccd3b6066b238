/*
 * Holds one cart line item read from a JSON object. Everything is fixed after construction except
 * the quantity and the selection flag, which callers change through setNum and setSelected. A null
 * object leaves every field at its Java default. A present object with a missing key gives an
 * empty string or zero through the opt* readers.
 */
package com.youzan.sdk.model.trade;

import org.json.JSONObject;

/**
 * 购物车中的一件商品; payPrice 单位为分. 新加载的商品默认选中
 */
public class TradeCartGoodsModel {

    private String goodsId;
    private String skuId;
    private String alias;
    private String title;
    private String thumbUrl;
    private String skuDesc;
    /**
     * Read with optLong, so a missing key gives 0. As the class comment gives the unit as fen,
     * 1999 here means 19.99 yuan.
     */
    private long payPrice;
    private int num;
    private int stockNum;
    /**
     * A missing key gives 0, and nothing in this class treats 0 as a special value.
     */
    private int limitNum;
    private String errorMsg;
    private String messages;
    private String activityAlias;
    /**
     * The field initializer runs before the constructor body, so the item starts selected even
     * when data is null and the constructor returns early.
     */
    private boolean selected = true;

    public TradeCartGoodsModel(JSONObject data) {
        if (data == null) {
            return;
        }
        goodsId = data.optString("goods_id");
        skuId = data.optString("sku_id");
        alias = data.optString("alias");
        title = data.optString("title");
        thumbUrl = data.optString("thumb_url");
        skuDesc = data.optString("sku_desc");
        payPrice = data.optLong("pay_price");
        num = data.optInt("num");
        stockNum = data.optInt("stock_num");
        limitNum = data.optInt("limit_num");
        errorMsg = data.optString("error_msg");
        messages = data.optString("messages");
        activityAlias = data.optString("activity_alias");
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getAlias() {
        return alias;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public long getPayPrice() {
        return payPrice;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStockNum() {
        return stockNum;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMessages() {
        return messages;
    }

    public String getActivityAlias() {
        return activityAlias;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
