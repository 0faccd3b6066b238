/*
 * Holds basic shop fields, filled either directly or from a JSON object. From JSON, missing
 * strings become empty and cert_type becomes 0, while a null object leaves the strings null.
 */
package com.youzan.sdk.model.shop;

import org.json.JSONObject;

/**
 * 店铺基本信息; sid 即店铺的 kdt_id
 */
public class ShopBasicModel {

    private int certType;
    private String name;
    private String logo;
    private String url;
    private String sid;

    /**
     * Stores the values as given, with no checks.
     */
    public ShopBasicModel(int certType, String name, String logo, String url, String sid) {
        this.certType = certType;
        this.name = name;
        this.logo = logo;
        this.url = url;
        this.sid = sid;
    }

    public ShopBasicModel(JSONObject data) {
        if (data == null) {
            return;
        }
        certType = data.optInt("cert_type");
        name = data.optString("name");
        logo = data.optString("logo");
        url = data.optString("url");
        // sid is read as a string, whatever its JSON type.
        sid = data.optString("sid");
    }

    public int getCertType() {
        return certType;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getSid() {
        return sid;
    }
}
