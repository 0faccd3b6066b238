/*
 * Pushes events into the page's JavaScript by loading javascript: URLs that call
 * window.YouzanJSBridge.trigger. notifyUserInfoReady passes the user's JSON as the event argument,
 * and notifyShare fires "share" with no argument. Null inputs only log an error.
 */
package com.youzan.sdk.internal.core;

import android.webkit.WebView;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.YouzanUser;

public class WebViewJsBridge {

    private static final String SHARE_SCRIPT = "javascript:" +
            "window.YouzanJSBridge.trigger('share')";

    public static void notifyUserInfoReady(WebView webView, YouzanUser user) {
        if (null != webView && null != user) {
            webView.loadUrl("javascript:window.YouzanJSBridge." +
                    "trigger(\"userInfoReady\"," + user.toJson() + ")");
        } else {
            YouzanLog.e("WebView Is Null On passUserInfoToJs");
        }
    }

    public static void notifyShare(WebView webView) {
        if (null != webView) {
            webView.loadUrl(SHARE_SCRIPT);
        } else {
            YouzanLog.e("WebView Is Null On sharePage");
        }
    }
}
