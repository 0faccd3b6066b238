/*
 * Handles the page's "returnShareData" bridge call by building a GoodsShareModel from the JSON
 * argument and handing it to the subclass's abstract call.
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This event is fired when a share event is triggered.
 */
public abstract class ShareDataEvent extends BridgeEventAdapter {

    @Override
    public String subscribe() {
        return "returnShareData";
    }

    @Override
    public void call(IBridgeEnv env, String data) {
        GoodsShareModel model;
        try {
            model = new GoodsShareModel(new JSONObject(data));
        } catch (JSONException e) {
            // Malformed JSON still reaches the subclass as an empty model, so the share callback
            // fires either way.
            model = new GoodsShareModel();
        }
        call(env, model);
    }

    public abstract void call(IBridgeEnv env, GoodsShareModel data);
}
