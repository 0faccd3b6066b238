/*
 * Handler for one page method, named by subscribe() and run by call().
 */
package com.youzan.sdk.web.bridge;

/**
 * 订阅一个页面方法
 */
public interface IBridgeSubscribe {

    /**
     * @return 订阅的方法名
     */
    String subscribe();

    void call(IBridgeEnv env, String data);
}
