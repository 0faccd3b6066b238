/*
 * Routes a page method and its JSON argument to the subscriber that claims it.
 */
package com.youzan.sdk.web.bridge;

/**
 * 把页面调用的方法分发给订阅者
 */
public interface IBridgeDispatcher {

    /**
     * @return 方法已订阅并被处理时返回 true
     */
    boolean dispatch(String method, String json);

    IBridgeDispatcher environment(IBridgeEnv env);
}
