package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.bridge.IBridgeSubscribe;

/**
 * Invoked when the page asks the native side for the user info
 */
public abstract class UserInfoEvent implements IBridgeSubscribe {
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
