/*
 * Reads one SKU of a goods item from JSON.
 */
package com.youzan.sdk.model.goods;

import org.json.JSONObject;

/**
 * 商品规格; propertiesName 形如 "kid:vid;kid:vid"
 */
public class GoodsSkuModel {

    private String skuId;
    private double price;
    private int quantity;
    private String propertiesName;

    public GoodsSkuModel(JSONObject data) {
        if (data == null) {
            return;
        }
        skuId = data.optString("sku_id");
        // The explicit fallback makes a missing or non-numeric price read as 0.
        price = data.optDouble("price", 0);
        quantity = data.optInt("quantity");
        // Kept as raw text in the kid:vid form given in the class comment, and callers split it
        // into pairs.
        propertiesName = data.optString("properties_name");
    }

    public String getSkuId() {
        return skuId;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPropertiesName() {
        return propertiesName;
    }
}
