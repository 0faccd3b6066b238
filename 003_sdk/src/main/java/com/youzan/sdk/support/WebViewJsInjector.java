package com.youzan.sdk.support;

import android.webkit.WebView;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.YouzanUser;

/**
 * 用于向WebView中注入JavaScript来调用JavaScript中添加到window中的方法
 *
 */
public final class WebViewJsInjector {

    /**
     * 给WebView注射用户信息
     *
     * @param webView WebView实例
     * @param user    用户实体
     */
    public static void syncUserInfoToJs(WebView webView, YouzanUser user) {
        if (webView != null && user != null) {
            webView.loadUrl("javascript:window.YouzanJSBridge.trigger(\"userInfoReady\"," + user.toJson() + ")");
        } else {
            YouzanLog.e("WebView Is Null On passUserInfoToJs");
        }
    }

    /**
     * 从Java端触发定义在WebView Javascript中的分享事件
     *
     * @param webView WebView组件
     */
    public static void triggerShare(WebView webView) {
        if (webView != null) {
            webView.loadUrl("javascript:window.YouzanJSBridge.trigger('share')");
        } else {
            YouzanLog.e("WebView Is Null On sharePage");
        }
    }
}
