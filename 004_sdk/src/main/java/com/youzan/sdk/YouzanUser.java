/*
 * User data model sent to the web page and saved by YouzanSDK. Getters never return null, and
 * toJson writes every field as a JSON string with escaping.
 */
package com.youzan.sdk;

import org.json.JSONObject;

/**
 * 用户信息模型
 */
public final class YouzanUser {

    /**
     * Fields may be null; each getter turns null into "", except gender, which becomes "0".
     */
    private String userId;
    private String userName;   // 用户名
    private String gender;
    private String nickName;   // 昵称
    private String telephone;
    private String avatar;
    private String customerType;

    /**
     * 作为 "user_id" 使用
     */
    public YouzanUser(String userId) {
        setUserId(userId);
    }

    public YouzanUser() {
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender == null ? "0" : gender;
    }

    /**
     * Stores the number as text, so 0 gives "0" and 2 gives "2".
     */
    public void setGender(int gender) {
        this.gender = (gender == 0 ? "0" : String.valueOf(gender));
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTelephone() {
        return telephone == null ? "" : telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCustomerType() {
        return customerType == null ? "" : customerType;
    }

    /**
     * @hide
     */
    void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    /**
     * @hide
     */
    public String toJson() {
        // Builds the JSON by hand in a fixed key order with snake_case names; unset fields come
        // out as "" or, for gender, "0".
        return
                "{\"avatar\":\"" + escape(getAvatar()) + "\", \"user_id\":\"" + escape(getUserId()) + "\"" +
                        ", \"nick_name\":\"" + escape(getNickName()) + "\", \"user_name\":\"" + escape(getUserName()) + "\"" +
                        ", \"gender\":\"" + escape(getGender()) + "\", \"telephone\":\"" + escape(getTelephone()) + "\"" +
                        ", \"customer_type\":\"" + escape(getCustomerType()) + "\"}";
    }

    // Escapes a value for use inside a JSON string literal
    private static String escape(String value) {
        // JSONObject.quote escapes the value and adds outer quotes, which the substring strips;
        // for example a"b is quoted as "a\"b" and comes back as a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
