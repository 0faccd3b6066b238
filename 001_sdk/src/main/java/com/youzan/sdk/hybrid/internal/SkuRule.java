/*
 * Parses a goods' SKU tree into dimensions and builds an in-memory index from property keys to
 * SkuItem. Each SKU's key is a ';'-joined, string-sorted list of id:id pairs. Every non-empty
 * subset of those pairs is indexed too, with stock summed and prices gathered, so a partial
 * selection finds the combined stock and price range of all SKUs it allows. prepare must run
 * first: getDimensions and findByKey throw IllegalStateException before it, and findByKey also
 * throws when no dimensions were parsed.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.goods.GoodsSkuModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <b>SKU规则库</b><br/>
 * <p>
 * 包含了SKU适配所需的规则，以及序列化操作器<br/>
 * 所有的数据都是经过初始化和装饰后保存在内存中，查询方式为内存访问，避免不必要的性能损耗
 */
@SuppressWarnings("all")
public final class SkuRule {

    /**
     * Must match the separator SkuItem uses, so that full keys and subset keys compare equal.
     */
    static final String SEPARATOR = ";";

    // 属性名-sku规格数据
    private Map<String, SkuItem> skuItems;
    // 商品的维度列表
    private List<Dimension> dimensions;
    /**
     * Cleared by prepare when the tree is empty, invalid or has no dimensions.
     */
    private boolean dimensionsEnabled = true;
    private String[] dimensionNames;
    private boolean fixedPriceEnabled = false;


    /**
     * Leaves every field unset; prepare must be called before use.
     */
    public SkuRule(){}


    public SkuRule(GoodsDetailModel goodsDetail){
        // Passes no fixed prices, so fixed pricing stays off.
        prepare(goodsDetail,null);
    }

    private static String[] splitProperties(@NonNull String content) {
        // Sorting puts the pairs in the same order joinProperties produces.
        String[] result = content.split(SEPARATOR);
        Arrays.sort(result);
        return result;
    }

    /**
     * Join a group of property names,
     * the properties will be sorted first, then connect with ';'
     *
     * @param list the list to operate
     * @return separated properties
     */
    public @Nullable
    static String joinProperties(@Nullable List<String> list) {
        // Sorts the caller's list in place. A null or empty list gives null, and findByKey turns
        // that into a null result.
        if (null == list || list.size() == 0) return null;

        Collections.sort(list);
        int size = list.size();
        StringBuilder builder = new StringBuilder(size << 1);
        for (int i = 0; i < size; i++) {
            if (i > 0) builder.append(SEPARATOR);
            builder.append(list.get(i));
        }
        return builder.toString();
    }


    public void prepare(GoodsDetailModel goodsDetail,Map<String,Double> fixedPriceMap){
        dimensions = parseDimensions(goodsDetail.getSkuTree());
        // Fixed pricing is on only for a non-empty map. A non-null empty map still stores 0 as
        // each fixed price, but addToIndex collects none of them.
        fixedPriceEnabled = fixedPriceMap!=null && fixedPriceMap.size()>0;

        if (null == dimensions || dimensions.size() <= 0) {
            dimensionsEnabled = false;
            return;
        }

        dimensionsEnabled = true;

        int capacity = 1;
        // The product of the value counts, e.g. 3 colors and 2 sizes give 6; a dimension with no
        // values makes it 0.
        for (Dimension item : dimensions)
            capacity *= item.values == null ? 0 : item.values.size();

        // here we create a capacity, It is about 3 times to make sure the items will be stored in the map
        skuItems = new HashMap<>(capacity * 3);
        List<GoodsSkuModel> skuList = goodsDetail.getSkus();

        // Full SKUs are built first and then expanded into subset entries. Only subset entries go
        // into skuItems, and the full key is one of those subsets.
        Map<String, SkuItem> data = buildSkuItems(skuList, dimensions.size(),fixedPriceMap);
        if (null != data && data.size() > 0)
            indexSkus(data);
    }


    /**
     * 获取规格定义
     *
     * @return 规格定义
     */
    public List<Dimension> getDimensions() {
        if (null == dimensions)
            throw new IllegalStateException("call \"prepare(List<GoodsSkuModel>)\" before  invoking getDimensions method");
        return dimensions;
    }

    /**
     * 根据属性名查找对应Sku详情
     *
     * @param properties $standard_properties
     * @return Sku
     */
    public @Nullable
    SkuItem findByKey(String properties) {
        if (null == skuItems)
            throw new IllegalStateException("call \"prepare(List<GoodsSkuModel>)\" before  invoking searching method");
        return properties != null ?
                skuItems.get(properties)
                : null;
    }

    public @Nullable
    SkuItem findByKeys(List<String> properties) {
        return findByKey(joinProperties(properties));
    }

    private void indexSkus(@NonNull Map<String, SkuItem> data) {
        for (Map.Entry<String, SkuItem> item : data.entrySet()) {
            String properties = item.getKey();
            SkuItem skuItem = item.getValue();
            List<String> propertySeries = buildSeries(splitProperties(properties));
            int len = propertySeries.size();
            for (int i = 0; i < len; i++) {
                addToIndex(propertySeries.get(i), skuItem);
            }
        }
    }

    private void addToIndex(@NonNull String key, @NonNull SkuItem skuItem) {
        // An existing entry means another SKU shares this subset: e.g. SKUs "1:2;3:4" (price 10,
        // stock 5) and "1:2;3:5" (price 12, stock 3) leave key "1:2" with stock 8 and prices [10,
        // 12].
        SkuItem item = skuItems.get(key);
        if (null != item) {
            item.quantity += skuItem.quantity;
            item.priceList.add(skuItem.price);
            if(fixedPriceEnabled)
                item.discountPriceList.add(skuItem.fixedPrice);
        } else {
            SkuItem newOne = new SkuItem();
            // A new entry keeps the id and price of the first SKU to reach it in map iteration
            // order; later SKUs only add to its stock and lists.
            newOne.skuId = skuItem.skuId;
            newOne.quantity = skuItem.quantity;
            newOne.propertiesKey = key;
            newOne.price = skuItem.price;
            newOne.priceList = new ArrayList<>();
            newOne.priceList.add(skuItem.price);

            if(fixedPriceEnabled){
                newOne.fixedPrice = skuItem.fixedPrice;
                newOne.discountPriceList = new ArrayList<>();
                newOne.discountPriceList.add(skuItem.fixedPrice);
            }
            skuItems.put(key, newOne);
        }
    }

    /**
     * Build sku combination with each sku element
     * The number with 1 in binary will be included
     *
     * @param properties the sku properties
     * @return properties series
     */
    private @NonNull
    List<String> buildSeries(@Size(max = 30) String[] properties) {
        List<String> series = new ArrayList<>();
        if (null != properties && properties.length > 0) {

            int len = properties.length;
            // Each i from 1 to 2^len - 1 is a bitmask choosing pairs, e.g. ["1:2","3:4"] gives
            // "1:2", "3:4" and "1:2;3:4". The size limit keeps 1 << len positive.
            int sortCount = 1 << len;
            for (int i = 1; i < sortCount; ++i) {
                List<String> slice = new ArrayList<>();
                for (int j = 0; j < len; j++) {
                    if ((i & (1 << j)) > 0) {
                        slice.add(properties[j]);
                    }
                }
                String key = joinProperties(slice);
                if (key != null)
                    series.add(key);
            }
        }
        return series;
    }

    private Map<String, SkuItem> buildSkuItems(List<GoodsSkuModel> skuList, int dimension,
                                               Map<String,Double> fixedPriceMap) {
        Map<String, SkuItem> skuItems = new HashMap<>(skuList.size());
        for (GoodsSkuModel item : skuList) {
            SkuItem skuItem = new SkuItem(item, dimension);
            if(null != fixedPriceMap){
                // The fixed price map is keyed by the SKU id as a string; a missing id gives 0.
                Double fixedPrice = fixedPriceMap.get(String.valueOf(item.getSkuId()));
                skuItem.fixedPrice = null == fixedPrice ? 0 : fixedPrice;
            }
            // SKUs with the same normalized key overwrite one another, so the last one wins.
            skuItems.put(skuItem.propertiesKey, skuItem);
        }
        return skuItems;
    }

    private @Nullable
    List<Dimension> parseDimensions(String skuTree) {
        if (TextUtils.isEmpty(skuTree))
            return null;
        try {
            List<Dimension> dimens = new LinkedList<>();
            JSONArray array = new JSONArray(skuTree);
            int length = array.length();

            // Only reassigned when the tree string is non-empty.
            dimensionNames = new String[length];
            for (int i = 0; i < length; i++) {
                // A non-object element passes null, which gives a dimension with id 0, no
                // description and no values.
                Dimension item = new Dimension(array.optJSONObject(i));
                dimens.add(item);
                dimensionNames[i] = item.kDesc;
            }
            return dimens;
        } catch (JSONException e) {
            // Invalid JSON yields null, which prepare treats as no dimensions.
            return null;
        }
    }

    public boolean isDimensionsEnabled() {
        return dimensionsEnabled;
    }

    public boolean isFixedPriceEnabled(){
        return fixedPriceEnabled;
    }

    public String[] getDimensionNames() {
        return dimensionNames;
    }
}
