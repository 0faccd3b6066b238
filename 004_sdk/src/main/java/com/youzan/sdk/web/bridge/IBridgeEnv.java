package com.youzan.sdk.web.bridge;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 页面消息所在的环境: 所在的 Activity 和 WebView
 */
public interface IBridgeEnv {

    Activity getActivity();

    /**
     * The WebView whose page sent the message.
     */
    WebView getWebView();
}
