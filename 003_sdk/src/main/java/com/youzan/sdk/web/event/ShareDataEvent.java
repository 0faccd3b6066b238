package com.youzan.sdk.web.event;

import com.google.gson.Gson;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.bridge.IBridgeSubscribe;

/**
 * This event is fired when a share event is triggered.
 */
public abstract class ShareDataEvent implements IBridgeSubscribe {

    @Override
    public String subscribe() {
        return "returnShareData";
    }

    @Override
    public void call(IBridgeEnv env, String data) {
        Gson gson = new Gson();
        GoodsShareModel model = gson.fromJson(data, GoodsShareModel.class);
        call(env, model);
    }

    public abstract void call(IBridgeEnv env, GoodsShareModel data);
}
