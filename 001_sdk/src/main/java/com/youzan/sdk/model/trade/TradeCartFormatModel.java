/*
 * Splits one shop's cart JSON into shop fields and two goods lists, with the read helper filling
 * both lists. A null object leaves the strings null and both lists empty.
 */
package com.youzan.sdk.model.trade;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个店铺的购物车: 店铺信息, 可购买与失效的商品
 */
public class TradeCartFormatModel {

    private String title;
    private String kdtId;
    private String shopUrl;
    private final List<TradeCartGoodsModel> goodsList = new ArrayList<>();
    private final List<TradeCartGoodsModel> unavailableGoodsList = new ArrayList<>();

    public TradeCartFormatModel(JSONObject data) {
        if (data == null) {
            return;
        }
        title = data.optString("title");
        kdtId = data.optString("kdt_id");
        shopUrl = data.optString("shop_url");
        read(data.optJSONArray("goods_list"), goodsList);
        read(data.optJSONArray("unavailable_goods_list"), unavailableGoodsList);
    }

    /**
     * Appends one TradeCartGoodsModel per array entry; a missing array adds nothing, and an entry
     * that is not an object is passed on as null.
     */
    private static void read(JSONArray array, List<TradeCartGoodsModel> list) {
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new TradeCartGoodsModel(array.optJSONObject(i)));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getKdtId() {
        return kdtId;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    /**
     * Returns the live list, so any change the caller makes shows in this model.
     */
    public List<TradeCartGoodsModel> getGoodsList() {
        return goodsList;
    }

    public List<TradeCartGoodsModel> getUnavailableGoodsList() {
        return unavailableGoodsList;
    }
}
