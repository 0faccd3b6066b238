package com.youzan.sdk.web.bridge;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.youzan.sdk.YouzanException;
import com.youzan.sdk.http.engine.JsonApiEngine;
import com.youzan.sdk.model.trade.WxPayModel;

/**
 * 调用微信 prepay 接口
 */
public final class WxPrepayQuery extends JsonApiEngine {

    @Override
    protected final void beforeQuery() {
        super.beforeQuery();
        url("http://open.shop-platform.example/api/entry");
    }

    @Override
    protected final String api() {
        return "kdtpartner.pay.weixin.prepayV2";
    }

    @Override
    protected final Object parse(JsonObject response) throws YouzanException, JsonSyntaxException {
        Gson gson = new Gson();
        return gson.fromJson(response, WxPayModel.class);
    }

    private static WxPayModel parseWxPayModel(JsonObject response) throws YouzanException {
        Gson gson = new Gson();
        return gson.fromJson(response, WxPayModel.class);
    }
}
