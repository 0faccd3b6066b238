/*
 * Subscribes to getUserInfo and drops the data, passing only the environment to the one-argument
 * call.
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

/**
 * 已废弃
 */
@Deprecated
public abstract class UserInfoEvent extends BridgeEventAdapter {
    @Override
    public String subscribe() {
        return "getUserInfo";
    }

    @Override
    public void call(IBridgeEnv env, String data) {
        call(env);
    }

    public abstract void call(IBridgeEnv env);
}
