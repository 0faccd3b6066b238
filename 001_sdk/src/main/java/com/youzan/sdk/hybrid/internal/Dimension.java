/*
 * Parses one dimension object of a SKU tree JSON into its id, its description and a list of
 * SkuAttr values, one for each numeric key under "values". Two dimensions are equal when their ids
 * match, whatever their descriptions.
 */
package com.youzan.sdk.hybrid.internal;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>单个维度信息</b><br/>
 * <p>
 * 保存单个维度的显示描述，以及维度下的属性
 */
final class Dimension {

    /**
     * 维度id
     */
    public int kid;

    /**
     * 维度的描述
     */
    public String kDesc;

    /**
     * 维度下的属性值
     */
    public List<SkuAttr> values;

    public Dimension(JSONObject dimension) throws JSONException {
        // A null object leaves kid at 0, and leaves kDesc and values null.
        if (dimension == null) return;
        // just destructure key data
        this.kid = dimension.optInt("k_id");
        this.kDesc = dimension.optString("k");

        // values stays null unless "values" is a JSON object. Each key is a value id and its
        // string is the description, e.g. {"3":"Red"} adds SkuAttr(kid, kDesc, 3, "Red").
        JSONObject obj = dimension.optJSONObject("values");
        if (null != obj) {
            this.values = new LinkedList<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    // A key that is not an integer throws NumberFormatException and is skipped, so
                    // values can be shorter than the object or even empty.
                    int vid = Integer.valueOf(key);
                    String vDesc = obj.optString(key);
                    values.add(new SkuAttr(kid, kDesc, vid, vDesc));
                } catch (NumberFormatException e) {
                    /* ignore invalid key */
                }
            }
        }
    }

    public Dimension(int kid, String kDesc) {
        this.kid = kid;
        this.kDesc = kDesc;
    }
    public Dimension(SkuAttr sku) {
        this.kid = sku.kid;
        this.kDesc = sku.kDesc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Dimension dimension = (Dimension) o;
        // Equality and hashCode both use kid only, so hash containers treat dimensions with the
        // same id as one.
        return kid == dimension.kid;
    }

    @Override
    public int hashCode() {
        return kid;
    }

    @Override
    public String toString() {
        return kDesc;
    }
}
