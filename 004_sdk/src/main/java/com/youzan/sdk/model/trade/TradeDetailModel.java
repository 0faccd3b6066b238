/*
 * Holds one trade as read from a JSON object. The constructor copies top-level keys into typed
 * fields, then builds nested models: a TradeFetchModel from fetch_detail, and lists of
 * TradeOrderModel, TradeCouponModel and TradePromotionModel from the orders, coupon_details and
 * promotion_details arrays. Each nested model gets its own JSONObject, so one constructor call
 * turns a whole trade payload into an object tree. After that the object is a plain mutable holder
 * whose getters return fields as stored and whose setters replace them without checks or copies.
 * Money is held as doubles and times as the raw strings from the JSON.
 */
package com.youzan.sdk.model.trade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class TradeDetailModel{

    /**
     * 交易编号
     */
    private String tid;

    /**
     * 购买数量
     */
    private int num;

    /**
     * 商品ID
     */
    private int numIid;

    /**
     * 单品标价
     */
    private double price;

    /**
     * 商品主图
     */
    private String picPath;

    /**
     * 商品缩略图
     */
    private String picThumbPath;

    /**
     * 商品标题
     */
    private String title;

    /**
     * 订单类型
     */
    private String type;

    /**
     * 用户微信ID
     */
    private int weixinUserId;

    /**
     * 下单用户类型
     */
    private int buyerType;

    /**
     * 粉丝ID
     */
    private int buyerId;

    /**
     * 粉丝昵称
     */
    private String buyerNick;

    /**
     * 买家留言
     */
    private String buyerMessage;

    /**
     * 旗帜标记
     */
    private String sellerFlag;

    /**
     * 商户备注
     */
    private String tradeMemo;

    /**
     * 收货人的所在城市
     */
    private String receiverCity;

    /**
     * 收货人的所在地区
     */
    private String receiverDistrict;

    /**
     * 收货人姓名
     */
    private String receiverName;

    /**
     * 收货人所在省份
     */
    private String receiverState;

    /**
     * 收货人详细地址
     */
    private String receiverAddress;

    /**
     * 收货人邮编
     */
    private String receiverZip;

    /**
     * 收货人手机号码
     */
    private String receiverMobile;

    /**
     * 评论备注
     */
    private String feedback;

    /**
     * 退款状态
     */
    private String refundState;

    /**
     * 商户订单号
     */
    private String outerTid;

    /**
     * 订单状态
     */
    private String status;

    /**
     * 物流类型
     */
    private String shippingType;

    /**
     * 邮费
     */
    private double postFee;

    /**
     * 商品金额（商品价格乘以商品数量）
     */
    private double totalFee;

    /**
     * 退款金额
     */
    private double refundedFee;

    /**
     * 优惠金额
     */
    private double discountFee;

    /**
     * 应付金额
     */
    private double payment;

    /**
     * 创建时间
     */
    private String created;

    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * 付款时间
     */
    private String payTime;

    /**
     * 支付方式
     */
    private String payType;

    /**
     * 发货时间
     */
    private String consignTime;

    /**
     * 订单签收时间
     */
    private String signTime;

    /**
     * 买家下单位置信息
     * */
    private String buyerArea;

    /**
     * 自提、同城配送详情
     */
    private TradeFetchModel fetchDetail;

    /**
     * 手动改价金额
     */
    private double adjustFee;

    /**
     * 子订单ID
     */
    private String subTrades;

    /**
     * 利润
     */
    private double profit;

    /**
     * 商户后台订单处理状态
     */
    private int handled;

    /**
     * 外部用户ID
     */
    private String outerUserId;

    /**
     * 子单信息
     */
    private List<TradeOrderModel> orders;

    /**
     * Filled by the constructor with one TradeCouponModel per element of coupon_details, in array
     * order. It stays null when that key is missing, is not an array, or holds an empty array, so
     * callers need a null check before iterating.
     */
    private List<TradeCouponModel> couponDetails;

    /**
     * Follows the same rule as couponDetails, built from promotion_details; each
     * TradePromotionModel keeps its discount as a string, unlike the double amounts in this class.
     */
    private List<TradePromotionModel> promotionDetails;

    /**
     * With a null object the constructor returns at once. Strings and lists stay null, numbers
     * stay 0.
     */
    public TradeDetailModel(JSONObject data) throws JSONException {
        // A non-null but empty object does not return here. It runs through every line below and
        // gets empty strings from optString, 0 from optInt, NaN from the one-argument optDouble
        // calls, a TradeFetchModel with null fields, and null lists.
        if (data == null) {
            return;
        }

        // JSON keys are snake_case names mapped one to one onto camelCase fields. optString gives
        // an empty string, not null, for a missing key, so after parsing these String fields are
        // non-null.
        this.tid = data.optString("tid");
        // optInt returns 0 when the key is missing or its value cannot be read as a number, so a 0
        // here looks the same as an absent field; a numeric string such as "3" is converted to 3.
        this.num = data.optInt("num");
        this.numIid = data.optInt("num_iid");
        // The one-argument optDouble returns NaN, not 0, when price is missing or non-numeric. NaN
        // is unequal even to itself, and any arithmetic that includes it gives NaN.
        this.price = data.optDouble("price");
        this.picPath = data.optString("pic_path");
        this.picThumbPath = data.optString("pic_thumb_path");
        this.title = data.optString("title");
        this.type = data.optString("type");
        this.weixinUserId = data.optInt("weixin_user_id");
        this.buyerType = data.optInt("buyer_type");
        this.buyerId = data.optInt("buyer_id");
        this.buyerNick = data.optString("buyer_nick");
        this.buyerMessage = data.optString("buyer_message");
        this.sellerFlag = data.optString("seller_flag");
        this.tradeMemo = data.optString("trade_memo");
        this.receiverCity = data.optString("receiver_city");
        this.receiverDistrict = data.optString("receiver_district");
        this.receiverName = data.optString("receiver_name");
        this.receiverState = data.optString("receiver_state");
        this.receiverAddress = data.optString("receiver_address");
        this.receiverZip = data.optString("receiver_zip");
        this.receiverMobile = data.optString("receiver_mobile");
        this.feedback = data.optString("feedback");
        this.refundState = data.optString("refund_state");
        this.outerTid = data.optString("outer_tid");
        this.status = data.optString("status");
        this.shippingType = data.optString("shipping_type");
        // These four fee fields pass 0 as the fallback, so a missing key reads as 0.0. For
        // example, a payload with only "total_fee": 99.5 gives totalFee 99.5 and postFee,
        // refundedFee and discountFee 0.0.
        this.postFee = data.optDouble("post_fee",0);
        this.totalFee = data.optDouble("total_fee",0);
        this.refundedFee = data.optDouble("refunded_fee", 0);
        this.discountFee = data.optDouble("discount_fee", 0);
        // payment has no fallback, so unlike the fees above it becomes NaN when absent, and any
        // total that adds it is NaN as well.
        this.payment = data.optDouble("payment");
        // Times are copied as the strings sent; nothing here parses them, and an absent time
        // becomes an empty string.
        this.created = data.optString("created");
        this.updateTime = data.optString("update_time");
        this.payTime = data.optString("pay_time");
        this.payType = data.optString("pay_type");
        this.consignTime = data.optString("consign_time");
        this.signTime = data.optString("sign_time");
        this.buyerArea = data.optString("buyer_area");
        // adjust_fee also uses the NaN-returning form, while profit below passes a 0 fallback.
        this.adjustFee = data.optDouble("adjust_fee");
        // sub_trades is kept as text; if the JSON holds an array there, optString returns its JSON
        // text rather than a list.
        this.subTrades = data.optString("sub_trades");
        this.profit = data.optDouble("profit", 0);
        this.handled = data.optInt("handled");
        this.outerUserId = data.optString("outer_user_id");
        // The TradeFetchModel is built even when fetch_detail is missing or is not an object. In
        // that case optJSONObject returns null and that constructor returns early, so fetchDetail
        // is non-null and all its fields are null. To tell whether pickup details were sent, test
        // its fields rather than the reference.
        this.fetchDetail = new TradeFetchModel(data.optJSONObject("fetch_detail"));
        // optJSONArray returns null both for an absent key and for a value that is not an array;
        // the null check below covers both cases.
        JSONArray arrayOrder = data.optJSONArray("orders");
        // A list is allocated only for a non-empty array, so an empty JSON array and a missing key
        // both leave orders null rather than an empty list.
        if (arrayOrder != null && arrayOrder.length() > 0) {
            // Capacity equals the array length; a 3-element array ends as a 3-entry list in JSON
            // order.
            orders = new ArrayList<>(arrayOrder.length());
            for (int i = 0; i < arrayOrder.length(); i++) {
                // optJSONObject(i) gives null for an element that is not an object.
                // TradeOrderModel accepts null, so such an element still adds an entry, with all
                // fields at their defaults, and list positions stay aligned with array indexes.
                orders.add(new TradeOrderModel(arrayOrder.optJSONObject(i)));
            }
        }
        // Coupons follow the same pattern: null unless coupon_details is a non-empty array, and
        // one entry per element.
        JSONArray arrayCoupon = data.optJSONArray("coupon_details");
        if (arrayCoupon != null && arrayCoupon.length() > 0) {
            couponDetails = new ArrayList<>(arrayCoupon.length());
            for (int i = 0; i < arrayCoupon.length(); i++) {
                couponDetails.add(new TradeCouponModel(arrayCoupon.optJSONObject(i)));
            }
        }
        // These are trade-level promotions; per-order promotions are parsed separately by
        // TradeOrderModel from order_promotion_details.
        JSONArray arrayPromotion = data.optJSONArray("promotion_details");
        if (arrayPromotion != null && arrayPromotion.length() > 0) {
            promotionDetails = new ArrayList<>(arrayPromotion.length());
            for (int i = 0; i < arrayPromotion.length(); i++) {
                promotionDetails.add(new TradePromotionModel(arrayPromotion.optJSONObject(i)));
            }
        }
    }

    public String getTid() {
        return tid;
    }

    /**
     * Setters do no validation; setTid(null) stores null, although parsing a non-null object
     * leaves every String field non-null.
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNumIid() {
        return numIid;
    }

    public void setNumIid(int numIid) {
        this.numIid = numIid;
    }

    /**
     * Returns NaN when price was missing from the parsed JSON, because it was read without a
     * fallback.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWeixinUserId() {
        return weixinUserId;
    }

    public void setWeixinUserId(int weixinUserId) {
        this.weixinUserId = weixinUserId;
    }

    public int getBuyerType() {
        return buyerType;
    }

    public void setBuyerType(int buyerType) {
        this.buyerType = buyerType;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public String getBuyerNick() {
        return buyerNick;
    }

    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }

    public String getBuyerMessage() {
        return buyerMessage;
    }

    public void setBuyerMessage(String buyerMessage) {
        this.buyerMessage = buyerMessage;
    }

    public String getSellerFlag() {
        return sellerFlag;
    }

    public void setSellerFlag(String sellerFlag) {
        this.sellerFlag = sellerFlag;
    }

    public String getTradeMemo() {
        return tradeMemo;
    }

    public void setTradeMemo(String tradeMemo) {
        this.tradeMemo = tradeMemo;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public void setReceiverCity(String receiverCity) {
        this.receiverCity = receiverCity;
    }

    public String getReceiverDistrict() {
        return receiverDistrict;
    }

    public void setReceiverDistrict(String receiverDistrict) {
        this.receiverDistrict = receiverDistrict;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(String receiverState) {
        this.receiverState = receiverState;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverZip() {
        return receiverZip;
    }

    public void setReceiverZip(String receiverZip) {
        this.receiverZip = receiverZip;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getRefundState() {
        return refundState;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public String getOuterTid() {
        return outerTid;
    }

    public void setOuterTid(String outerTid) {
        this.outerTid = outerTid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShippingType() {
        return shippingType;
    }

    public void setShippingType(String shippingType) {
        this.shippingType = shippingType;
    }

    public double getPostFee() {
        return postFee;
    }

    public void setPostFee(double postFee) {
        this.postFee = postFee;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getRefundedFee() {
        return refundedFee;
    }

    public void setRefundedFee(double refundedFee) {
        this.refundedFee = refundedFee;
    }

    public double getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }

    /**
     * Returns NaN when payment was absent from the parsed JSON.
     */
    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getConsignTime() {
        return consignTime;
    }

    public void setConsignTime(String consignTime) {
        this.consignTime = consignTime;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getBuyerArea() {
        return buyerArea;
    }

    public void setBuyerArea(String buyerArea) {
        this.buyerArea = buyerArea;
    }

    /**
     * Non-null after parsing any non-null object, even one without fetch_detail. It is null only
     * when the constructor got null data or a setter stored null.
     */
    public TradeFetchModel getFetchDetail() {
        return fetchDetail;
    }

    public void setFetchDetail(TradeFetchModel fetchDetail) {
        this.fetchDetail = fetchDetail;
    }

    /**
     * Returns NaN when adjust_fee was absent from the parsed JSON.
     */
    public double getAdjustFee() {
        return adjustFee;
    }

    public void setAdjustFee(double adjustFee) {
        this.adjustFee = adjustFee;
    }

    public String getSubTrades() {
        return subTrades;
    }

    public void setSubTrades(String subTrades) {
        this.subTrades = subTrades;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public int getHandled() {
        return handled;
    }

    public void setHandled(int handled) {
        this.handled = handled;
    }

    /**
     * Returns the stored list itself, so changes made through it change this model; null when
     * orders was absent or empty.
     */
    public List<TradeOrderModel> getOrders() {
        return orders;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list show
     * through getOrders.
     */
    public void setOrders(List<TradeOrderModel> orders) {
        this.orders = orders;
    }

    /**
     * Returns the live list or null, as getOrders does.
     */
    public List<TradeCouponModel> getCouponDetails() {
        return couponDetails;
    }

    public void setCouponDetails(List<TradeCouponModel> couponDetails) {
        this.couponDetails = couponDetails;
    }

    public List<TradePromotionModel> getPromotionDetails() {
        return promotionDetails;
    }

    public void setPromotionDetails(List<TradePromotionModel> promotionDetails) {
        this.promotionDetails = promotionDetails;
    }

    /**
     * outer_user_id is read as a string, unlike buyerId and weixinUserId, which are ints.
     */
    public String getOuterUserId() {
        return outerUserId;
    }

    public void setOuterUserId(String outerUserId) {
        this.outerUserId = outerUserId;
    }
}
