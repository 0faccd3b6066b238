/*
 * Injects the bridge script, then a ready flag, into a WebView when the URL is allowed and differs
 * from the last kept URL.
 */
package com.youzan.sdk.web.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.youzan.sdk.internal.core.DebugSettings;

public class BridgeLoader {
    private static final String READY_SCRIPT = "javascript:var isReadyForYouZanJSBridge=true;";

    private static String bridgeScript;
    private static String loadedUrl;

    public static void reset() {
        loadedUrl = null;
    }

    public static void load(WebView web, String url, boolean keep) {
        if (!TextUtils.equals(url, loadedUrl) && DebugSettings.isAllowedUrl(url)) {
            // With keep false no URL is remembered, so the same URL injects again on the next
            // call.
            loadedUrl = keep ? url : null;

            if (bridgeScript == null) {
                bridgeScript = new AndroidJsBridge().getBridgeScript();
            }

            web.loadUrl(bridgeScript);
            web.loadUrl(READY_SCRIPT);
        }
    }
}
