/*
 * Prepares a WebView for shop pages in separate steps. prepare applies the settings and removes
 * interfaces, setupCookies turns on cookie acceptance, and configure or setUserAgent appends the
 * user agent suffix. Every method does nothing when the WebView is null.
 */
package com.youzan.sdk.support;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.youzan.sdk.internal.core.AppConfig;

/**
 * WebView 的设置: 页面桥需要 JavaScript, 店铺页面需要 DOM/数据库存储和 Cookie
 */
public final class WebViewConfigurer {

    public static void prepare(WebView webView) {
        initSettings(webView);
        initBehavior(webView);
    }

    public static void initSettings(WebView webView) {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            // JavaScript must be on for the page bridge, and DOM and database storage for the shop
            // pages, as the class comment states.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
        }
    }

    /**
     * 移除系统注入的 JS Interface
     */
    public static void initBehavior(WebView webView) {
        if (webView != null) {
            // Removes these three named interfaces from this WebView, so pages loaded afterwards
            // cannot call them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public static void setupCookies(WebView webView, String url, String value) {
        if (webView != null) {
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            // Third-party cookie acceptance is set for each WebView, while setAcceptCookie applies
            // to the whole CookieManager.
            manager.setAcceptThirdPartyCookies(webView, true);
            // An empty url or value still turns on acceptance but writes no cookie.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(value)) {
                manager.setCookie(url, value);
            }
        }
    }

    /**
     * 在 WebView 的 UA 后加上 SDK 的标识
     */
    public static void configure(WebView webView) {
        setUserAgent(webView, AppConfig.getInstance().userAgent, null);
    }

    public static void setUserAgent(WebView webView, String userAgent, String code) {
        if (webView != null && !TextUtils.isEmpty(userAgent)) {
            WebSettings settings = webView.getSettings();
            // Appends to the current string, so each call adds the suffix again. A base UA B with
            // suffix X and code 1 becomes B X 1, and an empty code adds nothing after X.
            settings.setUserAgentString(settings.getUserAgentString() + " " + userAgent
                    + (TextUtils.isEmpty(code) ? "" : " " + code));
        }
    }
}
