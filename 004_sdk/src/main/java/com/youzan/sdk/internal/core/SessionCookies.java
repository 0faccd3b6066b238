/*
 * Manages the shop session cookie in WebView's shared CookieManager. CookieCleaner clears and
 * flushes cookies and pulls the session id out of response headers. CookieWriter writes a
 * name=value cookie scoped to the shop domain and flushes it.
 */
package com.youzan.sdk.internal.core;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.List;
import java.util.Map;

/**
 * @hide
 * 店铺页面的会话 Cookie
 */
public final class SessionCookies {

    public static final String USER_ID = "youzan_user_id";
    public static final String SESSION_ID = "session_id";

    private static final String SET_COOKIE_HEADER = "Set-Cookie";

    public static final class CookieCleaner {

        public static void clear(Context context) {
            if (context != null) {
                // Passing a null callback removes all cookies without being told when removal
                // finishes.
                CookieManager.getInstance().removeAllCookies(null);
            }
        }

        public static void flush() {
            CookieManager.getInstance().flush();
        }

        /**
         * @return 响应头 Set-Cookie 中会话 Cookie 的值, 没有则返回 null
         */
        public static String extractSessionId(Map<String, List<String>> headers) {
            if (headers == null) {
                return null;
            }
            // Header names are compared ignoring case, and a null name or a null value list is
            // skipped.
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (!SET_COOKIE_HEADER.equalsIgnoreCase(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                for (String cookie : entry.getValue()) {
                    // Keeps only the name=value part before the first semicolon. For example,
                    // session_id=abc; path=/ yields abc, and the first match is returned.
                    String pair = cookie.split(";", 2)[0].trim();
                    if (pair.startsWith(SESSION_ID + "=")) {
                        return pair.substring(SESSION_ID.length() + 1);
                    }
                }
            }
            return null;
        }
    }

    public static final class CookieWriter {

        public static void write(Context context, String name, String value) {
            if (context != null) {
                CookieManager manager = CookieManager.getInstance();
                manager.setAcceptCookie(true);
                // The domain attribute sends the cookie to the shop domain's subdomains as well,
                // and path=/ covers every page.
                manager.setCookie(AppConfig.getInstance().homeUrl,
                        name + "=" + value + "; domain=" + DebugSettings.SHOP_DOMAIN + "; path=/");
                // Writes the cookie to persistent storage straight away.
                manager.flush();
            }
        }
    }
}
