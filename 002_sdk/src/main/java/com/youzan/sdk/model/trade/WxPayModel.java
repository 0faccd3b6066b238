/*
 * Holds the payment parameters a WeChat app payment needs, filled once from a JSON object and
 * afterwards read or replaced through plain getters and setters. The constructor does all the
 * parsing, and a null object leaves every field at its Java default: null strings and a zero
 * timestamp.
 */
package com.youzan.sdk.model.trade;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayModel {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String noncestr;
    /**
     * Holds the JSON "package" key; package is a Java keyword, so the field cannot take that name.
     */
    private String pacKage;
    private long timestamp;
    private String sign;
    private String orderResultUrl;

    /**
     * Each optString call returns an empty string, not null, for an absent key, so a non-null
     * object with no "sign" key gives sign equal to "".
     */
    public WxPayModel(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        appId = jsonObject.optString("appid");
        partnerId = jsonObject.optString("partnerid");
        prepayId = jsonObject.optString("prepayid");
        noncestr = jsonObject.optString("noncestr");
        pacKage = jsonObject.optString("package");
        // A missing or non-numeric timestamp falls back to 0 instead of throwing, so a zero here
        // can mean the server sent no usable value.
        timestamp = jsonObject.optLong("timestamp", 0);
        sign = jsonObject.optString("sign");
        orderResultUrl = jsonObject.optString("order_result_url");
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getOrderResultUrl() {
        return orderResultUrl;
    }

    public void setOrderResultUrl(String orderResultUrl) {
        this.orderResultUrl = orderResultUrl;
    }

    public String getPacKage() {
        return pacKage;
    }

    public void setPacKage(String pacKage) {
        this.pacKage = pacKage;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
