/*
 * Splits a promotion JSON object into one item promotion and a list of order promotions, and each
 * part is parsed by its own model constructor.
 */
package com.youzan.sdk.model.ump;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品的营销活动: 商品活动 (可为 null) 与订单活动列表 (可为 null)
 */
public class PromotionModel {

    private PromotionItemModel itemPromotion;
    private List<PromotionOrderModel> orderPromotions;

    public PromotionModel(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONObject item = data.optJSONObject("item_promotion");
        // Stays null when the key is missing or is not an object.
        if (item != null) {
            itemPromotion = new PromotionItemModel(item);
        }
        JSONArray array = data.optJSONArray("order_promotions");
        // The list stays null when the key is missing or is not an array, but is empty for an
        // empty array, so callers must handle both cases.
        if (array != null) {
            orderPromotions = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // A non-object element still adds a PromotionOrderModel with default fields, so
                // the list length always matches the array length.
                orderPromotions.add(new PromotionOrderModel(array.optJSONObject(i)));
            }
        }
    }

    public PromotionItemModel getItemPromotion() {
        return itemPromotion;
    }

    public List<PromotionOrderModel> getOrderPromotions() {
        return orderPromotions;
    }
}
