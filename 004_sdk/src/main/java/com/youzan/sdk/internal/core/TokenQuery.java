/*
 * Turns the token endpoint's JSON reply into a YouzanToken. parseData hands off to parseToken,
 * which takes the session id from the response headers and the user id from the "youzan_user_id"
 * field; optString yields an empty string when that field is absent.
 */
package com.youzan.sdk.internal.core;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.http.engine.WrappedDataEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token 查询
 */
final class TokenQuery extends WrappedDataEngine {

    protected YouzanToken parseToken(JSONObject json) throws YouzanException, JSONException {
        YouzanToken data = new YouzanToken();
        data.setSessionId(SessionCookies.CookieCleaner.extractSessionId(getResponseHeaders()));
        data.setUserId(json.optString("youzan_user_id"));
        return data;
    }

    @Override
    protected Object parseData(JSONObject data) throws YouzanException,
            JSONException {

        return parseToken(data);
    }
}
