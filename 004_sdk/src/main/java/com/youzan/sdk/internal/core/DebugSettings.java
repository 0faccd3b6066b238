/*
 * Decides which URLs may host the bridge. Only http or https URLs pass, and then any host passes
 * in debug mode, otherwise only the shop domain and its subdomains.
 */
package com.youzan.sdk.internal.core;

import android.net.Uri;

/**
 * @hide
 * 调试模式下任何 http(s) 页面都可注入 JsBridge, 否则只有店铺域名下的页面
 */
public final class DebugSettings {

    static final String SHOP_DOMAIN = "shop.example";

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isAllowedUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        // A null url, a missing scheme or any other scheme is rejected, even in debug mode.
        if (uri == null || !("http".equalsIgnoreCase(uri.getScheme())
                || "https".equalsIgnoreCase(uri.getScheme()))) {
            return false;
        }
        return debug || isShopHost(uri.getHost());
    }

    public static boolean isShopHost(String host) {
        // The dot prefix stops a host that merely ends with the domain text from matching.
        return host != null && (host.equals(SHOP_DOMAIN) || host.endsWith("." + SHOP_DOMAIN));
    }
}
