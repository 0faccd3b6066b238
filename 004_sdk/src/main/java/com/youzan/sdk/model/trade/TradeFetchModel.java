/*
 * Holds pickup or local-delivery details: the fetcher's name, mobile and time, plus the store's
 * name, phone and address parts, each copied as a string from one JSON object. TradeDetailModel
 * builds it from fetch_detail and passes null when that key is missing, which leaves every field
 * null.
 */
package com.youzan.sdk.model.trade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mutable holder with no logic beyond the constructor; each setter overwrites its field without
 * checks.
 */
public class TradeFetchModel {

    /**
     * 提货人姓名
     */
    private String fetcherName;

    /**
     * 提货人手机
     */
    private String fetcherMobile;

    /**
     * 提货时间
     */
    private String fetchTime;

    /**
     * 门店名称
     */
    private String shopName;

    /**
     * 门店电话
     */
    private String shopMobile;

    /**
     * 门店所在省份
     */
    private String shopState;

    /**
     * 门店所在城市
     */
    private String shopCity;

    /**
     * 门店所在地区
     */
    private String shopDistrict;

    /**
     * 门店详细地址
     */
    private String shopAddress;

    public TradeFetchModel(JSONObject data) throws JSONException {
        // Null data leaves all nine fields null. A non-null object that lacks a key gives an empty
        // string for that field instead, so null and "" mark different cases.
        if (data == null) {
            return;
        }

        this.fetcherName = data.optString("fetcher_name");
        this.fetcherMobile = data.optString("fetcher_mobile");
        // fetch_time is kept as raw text and is not parsed into a date.
        this.fetchTime = data.optString("fetch_time");
        this.shopName = data.optString("shop_name");
        this.shopMobile = data.optString("shop_mobile");
        // The province, city, district and street address are stored separately; nothing here
        // joins them.
        this.shopState = data.optString("shop_state");
        this.shopCity = data.optString("shop_city");
        this.shopDistrict = data.optString("shop_district");
        this.shopAddress = data.optString("shop_address");
    }

    /**
     * May return null when fetch details were absent, unlike the parsed string fields of
     * TradeDetailModel, which are empty strings.
     */
    public String getFetcherName() {
        return fetcherName;
    }

    public void setFetcherName(String fetcherName) {
        this.fetcherName = fetcherName;
    }

    public String getFetcherMobile() {
        return fetcherMobile;
    }

    public void setFetcherMobile(String fetcherMobile) {
        this.fetcherMobile = fetcherMobile;
    }

    public String getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(String fetchTime) {
        this.fetchTime = fetchTime;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopMobile() {
        return shopMobile;
    }

    public void setShopMobile(String shopMobile) {
        this.shopMobile = shopMobile;
    }

    public String getShopState() {
        return shopState;
    }

    public void setShopState(String shopState) {
        this.shopState = shopState;
    }

    public String getShopCity() {
        return shopCity;
    }

    public void setShopCity(String shopCity) {
        this.shopCity = shopCity;
    }

    public String getShopDistrict() {
        return shopDistrict;
    }

    public void setShopDistrict(String shopDistrict) {
        this.shopDistrict = shopDistrict;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }
}
