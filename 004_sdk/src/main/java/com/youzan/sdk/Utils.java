/*
 * Static helpers: shop host checks, saving a login token and mirroring its session id into a shop
 * cookie, spotting token-inactive errors, clipboard copy, a connectivity check, and request codes
 * taken from one shared counter.
 */
package com.youzan.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.internal.core.DebugSettings;
import com.youzan.sdk.internal.core.PreferenceStore;
import com.youzan.sdk.internal.core.SessionCookies;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @hide
 */
public final class Utils {

    /**
     * One counter is shared by all callers, and AtomicInteger gives each concurrent caller its own
     * count.
     */
    private static final AtomicInteger REQUEST_ID = new AtomicInteger(0);

    /**
     * @return 是否为店铺页面的域名
     */
    public static boolean isYouzanHost(String host) {
        return DebugSettings.isShopHost(host);
    }

    /**
     * 保存 App 登录后得到的 Token, 并把会话写入店铺页面的 Cookie
     */
    public static void sync(Context context, YouzanToken token) {
        if (token == null) {
            return;
        }
        // The four token parts are saved before the session cookie is written, so the stored
        // session id and the cookie carry the same value.
        PreferenceStore.TokenStore.setAccessToken(token.getAccessToken());
        PreferenceStore.TokenStore.setSessionId(token.getSessionId());
        PreferenceStore.TokenStore.setRefreshToken(token.getRefreshToken());
        PreferenceStore.TokenStore.setExpiresIn(token.getExpiresIn());
        SessionCookies.CookieWriter.write(context, SessionCookies.SESSION_ID, token.getSessionId());
    }

    /**
     * @return 错误信息是否表示 Token 已失效
     */
    public static boolean isTokenInactive(String msg) {
        // Matches when the message contains the decimal digits of the inactive-token code anywhere
        // in it. A null message gives false.
        return msg != null && msg.contains(String.valueOf(QueryError.CODE_TOKEN_INACTIVE));
    }

    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null && text != null) {
            // The text also serves as the clip label. A null text or a missing clipboard service
            // copies nothing.
            manager.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }

    public static boolean isNetworkConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no connectivity service, no active network, or the active network is
        // not connected.
        return info != null && info.isConnected();
    }

    /**
     * @return 1 到 0xFFFF 之间的请求码, 用于 startActivityForResult
     */
    public static int generateRequestId() {
        // The counter starts at 0, so the first call gives 1 % 65535 + 1 = 2. When the count
        // reaches 65535, the result is 0 + 1 = 1.
        return REQUEST_ID.incrementAndGet() % 0xFFFF + 1;
    }
}
