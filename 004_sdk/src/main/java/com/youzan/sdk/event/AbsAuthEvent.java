/*
 * Bridge event for the getUserInfo request; it turns the raw string parameter into a need-login
 * flag for subclasses.
 */
package com.youzan.sdk.event;

import android.view.View;

import com.youzan.sdk.web.bridge.BridgeEvent;

/**
 * 用户信息事件
 */
public abstract class AbsAuthEvent implements BridgeEvent {
    @Override
    public String subscribe() {
        return EventAPI.GET_USER_INFO;
    }

    @Override
    public void call(View source, String param) {
        // Needs an exact string match, so a parameter with different spacing or key order gives
        // false.
        call(source, EventAPI.NEED_LOGIN_JSON.equals(param));
    }

    public abstract void call(View source, boolean isNeedLogin);
}
