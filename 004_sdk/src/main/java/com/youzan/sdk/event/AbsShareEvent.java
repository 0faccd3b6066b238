/*
 * Bridge event for returnShareData; it parses the JSON parameter into a GoodsShareModel and passes
 * that model to subclasses.
 */
package com.youzan.sdk.event;

import android.view.View;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.BridgeEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享事件
 */
public abstract class AbsShareEvent implements BridgeEvent {
    @Override
    public String subscribe() {
        return EventAPI.RETURN_SHARE_DATA;
    }

    @Override
    public void call(View source, String param) {
        GoodsShareModel model;

        try {
            // Malformed JSON falls back to an empty model after logging the stack trace, so the
            // subclass is still called.
            model = new GoodsShareModel(new JSONObject(param));
        } catch (JSONException e) {
            model = new GoodsShareModel();
            e.printStackTrace();
        }

        call(source, model);
    }

    public abstract void call(View source, GoodsShareModel share);
}
