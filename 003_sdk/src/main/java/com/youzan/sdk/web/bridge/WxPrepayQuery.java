/*
 * Network query for the prepay API. It posts its parameters to a fixed endpoint under the API name
 * from getApi, and parseData turns the JSON response into a WxPayModel for the caller's OnQuery.
 */
package com.youzan.sdk.web.bridge;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.http.engine.RpcEngine;
import com.youzan.sdk.model.trade.WxPayModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用微信 prepay 接口
 */
public final class WxPrepayQuery extends RpcEngine<WxPayModel> {

    public WxPrepayQuery() {
        url("https://open.shop-platform.example/api/entry");
    }

    @Override
    protected final String getApi() {
        return "kdtpartner.pay.weixin.prepayV2";
    }

    @Override
    protected final WxPayModel parseData(JSONObject response) throws YouzanException, JSONException {
        return new WxPayModel(response);
    }
}
