/*
 * Adds item-level promotion fields on top of the order promotion fields, which the superclass
 * constructor reads first from the same JSON object.
 */
package com.youzan.sdk.model.ump;

import org.json.JSONObject;

/**
 * 商品活动; skuIdList 与 skuPriceList 为逗号分隔, 按位置对应
 */
public class PromotionItemModel extends PromotionOrderModel {

    /**
     * Kept as raw text, and callers split it. The nth id pairs with the nth entry of skuPriceList,
     * so ids a,b with prices 100,200 put sku a at 100.
     */
    private String skuIdList;
    private String skuPriceList;
    private String promotionAlias;
    private String promotionId;

    public PromotionItemModel(JSONObject data) {
        super(data);
        // The superclass returning early on null does not stop this constructor, so it checks
        // again.
        if (data == null) {
            return;
        }
        skuIdList = data.optString("sku_id_list");
        skuPriceList = data.optString("sku_price_list");
        promotionAlias = data.optString("promotion_alias");
        promotionId = data.optString("promotion_id");
    }

    public String getSkuIdList() {
        return skuIdList;
    }

    public String getSkuPriceList() {
        return skuPriceList;
    }

    public String getPromotionAlias() {
        return promotionAlias;
    }

    public String getPromotionId() {
        return promotionId;
    }
}
