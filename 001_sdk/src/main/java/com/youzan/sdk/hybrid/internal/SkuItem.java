/*
 * Holds one SKU's id, stock, normalized property key and prices. SkuRule also uses it for index
 * entries that sum the stock and collect the prices of every SKU sharing a set of properties. The
 * model constructor sorts the key's id:id pairs so that lookups match regardless of the order in
 * the source.
 */
package com.youzan.sdk.hybrid.internal;

import com.youzan.sdk.model.goods.GoodsSkuModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>SKU项数据单位</b><br/>
 * <p>
 * 提供SKU操作中的数据结构保存
 */
final class SkuItem implements Cloneable {

    /**
     * 商品id
     */
    public String skuId;

    /**
     * 商品数量
     */

    public int quantity;
    /**
     * ; 分割的商品属性
     */

    public String propertiesKey;
    /**
     * 商品单价
     */

    public double price;

    /**
     * 规格的商品单价
     */
    public List<Double> priceList;

    /**
     * 使用营销工具的商品单价
     */
    public double fixedPrice;

    /**
     * 规格的营销价格
     */
    public List<Double> discountPriceList;

    public SkuItem() {
        super();
    }

    /**
     * Leaves fixedPrice at 0 and both price lists null; SkuRule fills them in later.
     */
    public SkuItem(GoodsSkuModel skuModel, int dimension) throws IllegalArgumentException {
        this.skuId = skuModel.getSkuId();
        this.quantity = skuModel.getQuantity();
        this.propertiesKey = normalizeProperties(skuModel.getPropertiesName(), dimension);
        this.price = skuModel.getPrice();
    }

    /**
     * Extracts every digits:digits pair, sorts the pairs as strings and joins them with ';',
     * dropping any other text; e.g. "20:5;1:7" gives "1:7;20:5". With no pair the input is
     * returned unchanged. The sort and separator must stay the same as in SkuRule.joinProperties,
     * or keys will not match.
     */
    private static String normalizeProperties(String PropertiesName, int dimension) {
        List<String> properties = new ArrayList<>(dimension);

        // the properties regex
        Matcher m = PROPERTY_PATTERN.matcher(PropertiesName);
        if (m.find()) {
            // Only a starting capacity for the builder; it grows as needed.
            int testLength = (int) (PropertiesName.length() * 0.6);
            StringBuilder builder = new StringBuilder(testLength);

            do {
                // store the group
                properties.add(m.group());
            } while (m.find());

            // sort the element, it provides the normalized properties element
            Collections.sort(properties);

            int len = properties.size();
            for (int i = 0; i < len; i++) {
                if (i > 0) builder.append(";");
                builder.append(properties.get(i));
            }

            return builder.toString();
        }
        return PropertiesName;
    }

    private static final Pattern PROPERTY_PATTERN = Pattern.compile("\\d+:\\d+");
}
