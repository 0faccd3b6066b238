/*
 * Plain holder for access token, refresh token, type, expiry, scope, session and user id, filled
 * either from a JSON object or through setters.
 */
package com.youzan.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanToken {
    private String accessToken;
    private long expiresIn;
    private String scope;
    private String refreshToken;
    private String tokenType;
    private String sessionId;
    private String userId;


    /**
     * @hide
     */
    public YouzanToken(JSONObject json) throws JSONException {
        // A null JSON leaves every field unset: the strings stay null and expiresIn stays 0.
        if (json == null) return;

        // Keys mix camelCase and snake_case; a missing key gives "" from optString or 0 from
        // optLong. Scope and userId are never read here and can only be set through their setters.
        this.accessToken = json.optString("accessToken");
        this.expiresIn = json.optLong("expires_in");
        this.tokenType = json.optString("token_type");
        this.sessionId = json.optString("sessionId");
        this.refreshToken = json.optString("refreshToken");
    }

    public YouzanToken() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
