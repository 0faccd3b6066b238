package com.youzan.sdk;

import com.youzan.sdk.model.goods.GoodsShareModel;

/**
 * All three callbacks are invoked on the main thread through YouzanJsBridge.runOnUi.
 */
public interface YouzanJsHandler {
    /**
     * 页面加载完毕
     */
    void onWebReady();

    /**
     * 检查用户信息
     *
     * 如果用户未登录应引导登录，当用户登录完成后，可调用 YouzanJsHelper.passUserInfoToJs() 方法将用户信息传给页面
     */
    void onCheckUserInfo();

    /**
     * 获取到分享信息
     *
     * @param data 具体请见 GoodsShareModel 类定义
     */
    void onGetShareData(GoodsShareModel data);

}
