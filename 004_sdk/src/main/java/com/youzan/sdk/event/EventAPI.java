package com.youzan.sdk.event;

/**
 * 支持的事件名
 */
public interface EventAPI {
    /**
     * H5 初始化完毕
     */
    String WEB_READY = "webReady";
    /**
     * H5 获取用户信息
     */
    String GET_USER_INFO = "getUserInfo";
    /**
     * H5 获取分享数据
     */
    String RETURN_SHARE_DATA = "returnShareData";
    /**
     * H5 用户未登录
     */
    String NEED_LOGIN_JSON = "{\"need_login\":true}";
}
