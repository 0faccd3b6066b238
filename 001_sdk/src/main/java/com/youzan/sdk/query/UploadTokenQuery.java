/*
 * Fetches the token that the image upload query sends as its multipart token field. getString
 * throws JSONException when token is missing.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传的 token
 */
public abstract class UploadTokenQuery extends Query<String> {

    @Override
    protected String getApi() {
        return "upload.token.get";
    }

    @Override
    protected String parseData(JSONObject json) throws JSONException {
        return json.getString("token");
    }
}
