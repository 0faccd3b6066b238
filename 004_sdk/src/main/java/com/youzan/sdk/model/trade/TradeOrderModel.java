/*
 * Holds one sub-order of a trade, built from one element of the orders array that TradeDetailModel
 * parses. The constructor copies scalar keys into typed fields. It then builds lists of
 * TradeBuyerMessageModel from buyer_messages and of TradeOrderPromotionModel from
 * order_promotion_details, passing each element's JSONObject to that model's constructor. Amounts
 * are doubles read with a 0 fallback, ids such as oid, numIid and skuId are ints, and codes and
 * descriptions are strings. After parsing the object is a plain mutable holder whose getters and
 * setters neither copy nor check.
 */
package com.youzan.sdk.model.trade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeOrderModel {

    /**
     *子订单ID
     */
    private int oid;

    /**
     * 商品ID
     */
    private int numIid;

    /**
     * SKU ID
     */
    private int skuId;

    /**
     * sku 的编码
     */
    private String skuUniqueCode;

    /**
     * 购买数量
     */
    private int num;

    /**
     * SKU外部编码
     */
    private String outerSkuId;

    /**
     * 商品外部编码
     */
    private String outerItemId;

    /**
     * 商品标题
     */
    private String title;

    /**
     * 卖家昵称
     */
    private String sellerNick;

    /**
     * 分销商进货价
     */
    private double fenxiaoPrice;

    /**
     * 分销商支付金额
     */
    private double fenxiaoPayment;

    /**
     * 单品标价
     */
    private double price;

    /**
     * 商品金额（商品价格乘以商品数量）
     */
    private double totalFee;

    /**
     * 优惠金额
     */
    private double discountFee;

    /**
     * 应付金额
     */
    private double payment;

    /**
     * 商品规格信息
     */
    private String skuPropertiesName;

    /**
     * 商品图片
     */
    private String picPath;

    /**
     * 商品缩略图
     */
    private String picThumbPath;

    /**
     * 商品类型
     */
    private String itemType;

    /**
     * 买家留言
     */
    private List<TradeBuyerMessageModel> buyerMessages;

    /**
     * One TradeOrderPromotionModel per order_promotion_details element, in array order. It stays
     * null when that array is absent, is not an array, or is empty.
     */
    private List<TradeOrderPromotionModel> orderPromotionDetails;

    public TradeOrderModel(JSONObject data) throws JSONException {
        // Null data returns at once, leaving ints and doubles at 0 and strings and lists null.
        // This happens for an orders element that is not a JSON object, and TradeDetailModel still
        // adds the resulting object to its list.
        if (data == null) {
            return;
        }

        // optInt yields 0 for a missing or non-numeric key, so oid, numIid, skuId and num read 0
        // when absent.
        this.oid = data.optInt("oid");
        this.numIid = data.optInt("num_iid");
        this.skuId = data.optInt("sku_id");
        // sku_unique_code and the outer codes are kept as strings and are empty when absent.
        this.skuUniqueCode = data.optString("sku_unique_code");
        this.num = data.optInt("num");
        this.outerSkuId = data.optString("outer_sku_id");
        this.outerItemId = data.optString("outer_item_id");
        this.title = data.optString("title");
        this.sellerNick = data.optString("seller_nick");
        // Every amount in this class passes 0 as the optDouble fallback, so none becomes NaN; a
        // missing fenxiao_price reads 0.0. In TradeDetailModel, by contrast, price and payment are
        // read without a fallback.
        this.fenxiaoPrice = data.optDouble("fenxiao_price",0);
        this.fenxiaoPayment = data.optDouble("fenxiao_payment",0);
        // price, total_fee and payment are taken as sent. Nothing here checks that total_fee
        // equals price times num; for example, price 12.5 and num 2 are never compared with
        // total_fee.
        this.price = data.optDouble("price",0);
        this.totalFee = data.optDouble("total_fee",0);
        // The order promotion models keep discount_fee as a string.
        this.discountFee = data.optDouble("discount_fee", 0);
        this.payment = data.optDouble("payment",0);
        // sku_properties_name is kept as one string and is not split into separate properties.
        this.skuPropertiesName = data.optString("sku_properties_name");
        this.picPath = data.optString("pic_path");
        this.picThumbPath = data.optString("pic_thumb_path");
        this.itemType = data.optString("item_type");
        // The list stays null for an absent or empty array.
        JSONArray arrayMessage = data.optJSONArray("buyer_messages");
        if (arrayMessage != null && arrayMessage.length() > 0) {
            buyerMessages = new ArrayList<>(arrayMessage.length());
            for (int i = 0; i < arrayMessage.length(); i++) {
                // optJSONObject(i) yields null for an element that is not an object, and
                // TradeBuyerMessageModel receives that null as is.
                buyerMessages.add(new TradeBuyerMessageModel(arrayMessage.optJSONObject(i)));
            }
        }

        // These are promotions for this sub-order only; trade-level promotions live in
        // TradeDetailModel's promotionDetails.
        JSONArray arrayPromotion = data.optJSONArray("order_promotion_details");
        if (arrayPromotion != null && arrayPromotion.length() > 0) {
            orderPromotionDetails = new ArrayList<>(arrayPromotion.length());
            for (int i = 0; i < arrayPromotion.length(); i++) {
                // TradeOrderPromotionModel handles null by leaving its fields null, so a
                // non-object element adds an entry with no data rather than being skipped.
                orderPromotionDetails.add(new TradeOrderPromotionModel(arrayPromotion.optJSONObject(i)));
            }
        }
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getNumIid() {
        return numIid;
    }

    public void setNumIid(int numIid) {
        this.numIid = numIid;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getSkuUniqueCode() {
        return skuUniqueCode;
    }

    public void setSkuUniqueCode(String skuUniqueCode) {
        this.skuUniqueCode = skuUniqueCode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOuterSkuId() {
        return outerSkuId;
    }

    public void setOuterSkuId(String outerSkuId) {
        this.outerSkuId = outerSkuId;
    }

    public String getOuterItemId() {
        return outerItemId;
    }

    public void setOuterItemId(String outerItemId) {
        this.outerItemId = outerItemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public double getFenxiaoPrice() {
        return fenxiaoPrice;
    }

    public void setFenxiaoPrice(double fenxiaoPrice) {
        this.fenxiaoPrice = fenxiaoPrice;
    }

    public double getFenxiaoPayment() {
        return fenxiaoPayment;
    }

    public void setFenxiaoPayment(double fenxiaoPayment) {
        this.fenxiaoPayment = fenxiaoPayment;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Returns 0.0 when discount_fee was missing, and never NaN, since parsing used a 0 fallback.
     */
    public double getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public String getSkuPropertiesName() {
        return skuPropertiesName;
    }

    public void setSkuPropertiesName(String skuPropertiesName) {
        this.skuPropertiesName = skuPropertiesName;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicThumbPath() {
        return picThumbPath;
    }

    public void setPicThumbPath(String picThumbPath) {
        this.picThumbPath = picThumbPath;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns the stored list itself, or null when the array was absent or empty.
     */
    public List<TradeBuyerMessageModel> getBuyerMessages() {
        return buyerMessages;
    }

    public void setBuyerMessages(List<TradeBuyerMessageModel> buyerMessages) {
        this.buyerMessages = buyerMessages;
    }

    public List<TradeOrderPromotionModel> getOrderPromotionDetails() {
        return orderPromotionDetails;
    }

    /**
     * Stores the given reference without copying.
     */
    public void setOrderPromotionDetails(List<TradeOrderPromotionModel> orderPromotionDetails) {
        this.orderPromotionDetails = orderPromotionDetails;
    }
}
