/*
 * Reads one goods item from JSON into scalar fields and three child lists. Each list entry is
 * built by passing the matching array element to the sku, image or message model constructor. A
 * null object leaves strings null, numbers zero and lists empty, while a present object with a
 * missing key gives empty strings and zeros. GoodsListModel builds one instance for each element
 * of its items array.
 */
package com.youzan.sdk.model.goods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情, 由 kdt.item.get 的 item 解析. A null object leaves every field at its default.
 */
public class GoodsDetailModel {

    private String kdtId;
    private String numIid;
    private String title;
    private String desc;
    /**
     * Kept as the server's text, unlike price, which is read as a number. optString turns a
     * numeric JSON value into its string form.
     */
    private String originPrice;
    private String postFee;
    private String deliveryTemplateFee;
    private String detailUrl;
    private String shareUrl;
    private String picUrl;
    private String picThumbUrl;
    /** JSON 文本: [{k_id, k, values{"vid":name}}] */
    private String skuTree;
    /**
     * The explicit fallback of 0 makes a missing or non-numeric price read as 0.
     */
    private double price;
    private int num;
    private int soldNum;
    /**
     * A missing key gives 0, and nothing in this class treats 0 as a special value.
     */
    private int buyQuota;
    private int postType;
    private boolean listing;
    /** 秒 */
    private long autoListingTime;
    private long itemValidityStart;
    private long itemValidityEnd;
    /**
     * Final and filled only by the constructor. The getters return these same lists, so a caller's
     * changes show up in the model.
     */
    private final List<GoodsSkuModel> skus = new ArrayList<>();
    private final List<GoodsImageModel> itemImgs = new ArrayList<>();
    private final List<GoodsMessageModel> messages = new ArrayList<>();

    public GoodsDetailModel(JSONObject data) {
        if (data == null) {
            return;
        }
        kdtId = data.optString("kdt_id");
        numIid = data.optString("num_iid");
        title = data.optString("title");
        desc = data.optString("desc");
        originPrice = data.optString("origin_price");
        postFee = data.optString("post_fee");
        deliveryTemplateFee = data.optString("delivery_template_fee");
        detailUrl = data.optString("detail_url");
        shareUrl = data.optString("share_url");
        picUrl = data.optString("pic_url");
        picThumbUrl = data.optString("pic_thumb_url");
        skuTree = data.optString("sku_tree");
        price = data.optDouble("price", 0);
        num = data.optInt("num");
        soldNum = data.optInt("sold_num");
        buyQuota = data.optInt("buy_quota");
        postType = data.optInt("post_type");
        listing = data.optBoolean("is_listing");
        autoListingTime = data.optLong("auto_listing_time");
        itemValidityStart = data.optLong("item_validity_start");
        itemValidityEnd = data.optLong("item_validity_end");
        // A missing or non-array key makes the loop condition false at once, so the list stays
        // empty and never null.
        JSONArray array = data.optJSONArray("skus");
        for (int i = 0; array != null && i < array.length(); i++) {
            // optJSONObject gives null for a non-object element, and the child constructor then
            // leaves its fields at defaults. So the list length always equals the array length.
            skus.add(new GoodsSkuModel(array.optJSONObject(i)));
        }
        // The same local is reused for each key, and each loop reads only the array just fetched.
        array = data.optJSONArray("item_imgs");
        for (int i = 0; array != null && i < array.length(); i++) {
            itemImgs.add(new GoodsImageModel(array.optJSONObject(i)));
        }
        array = data.optJSONArray("messages");
        for (int i = 0; array != null && i < array.length(); i++) {
            messages.add(new GoodsMessageModel(array.optJSONObject(i)));
        }
    }

    public String getKdtId() {
        return kdtId;
    }

    public String getNumIid() {
        return numIid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getPostFee() {
        return postFee;
    }

    public String getDeliveryTemplateFee() {
        return deliveryTemplateFee;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicThumbUrl() {
        return picThumbUrl;
    }

    public String getSkuTree() {
        return skuTree;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public int getSoldNum() {
        return soldNum;
    }

    public int getBuyQuota() {
        return buyQuota;
    }

    public int getPostType() {
        return postType;
    }

    public boolean isListing() {
        return listing;
    }

    public long getAutoListingTime() {
        return autoListingTime;
    }

    public long getItemValidityStart() {
        return itemValidityStart;
    }

    public long getItemValidityEnd() {
        return itemValidityEnd;
    }

    public List<GoodsSkuModel> getSkus() {
        return skus;
    }

    public List<GoodsImageModel> getItemImgs() {
        return itemImgs;
    }

    public List<GoodsMessageModel> getMessages() {
        return messages;
    }
}
