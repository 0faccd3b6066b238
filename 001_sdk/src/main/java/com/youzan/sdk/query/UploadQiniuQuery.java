/*
 * Unlike the other queries, getApi returns a full upload address, not an API name. parseData
 * throws JSONException when the response has no url field.
 */
package com.youzan.sdk.query;

import com.youzan.sdk.loader.http.Query;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片 (multipart: token, file), 得到图片地址; 其 api 即上传地址
 */
public abstract class UploadQiniuQuery extends Query<String> {

    @Override
    protected String getApi() {
        return "https://upload.shop.example/upload";
    }

    @Override
    protected String parseData(JSONObject json) throws JSONException {
        return json.getString("url");
    }
}
