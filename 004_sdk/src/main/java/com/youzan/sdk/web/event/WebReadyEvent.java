/*
 * Subscribes to webReady and leaves the two-argument call, which takes the environment and the
 * data, to subclasses.
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

/**
 * 已废弃
 */
@Deprecated
public abstract class WebReadyEvent extends BridgeEventAdapter {
    @Override
    public String subscribe() {
        return "webReady";
    }

    @Override
    public abstract void call(IBridgeEnv env, String data);
}
