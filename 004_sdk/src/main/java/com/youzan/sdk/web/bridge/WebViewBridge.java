/*
 * Sends a page's bridge call to the subscribed event and runs it on the main thread, with the
 * WebView as its view.
 */
package com.youzan.sdk.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class WebViewBridge extends AbsDispatcher implements IBridgeDispatcher {
    private final WebView webView;

    public WebViewBridge(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean dispatch(String method, String data) {
        BridgeEvent action = get(method);

        if (action != null) {

            if ("getUserInfo".equals(method)) {
                // For getUserInfo the page's data is discarded and the handler always gets this
                // fixed need_login payload.
                data = "{\"need_login\":true}";
            }

            Context ctx = webView.getContext();
            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                // If the context is not an Activity, or the Activity is finishing, the event is
                // not run and dispatch returns false.
                if (!activity.isFinishing()) {

                    runOnUi(new HandlerRunnable(action, webView, data));

                    return true;
                }
            }

        } else if ("webReady".equals(method) || "getUserInfo".equals(method) || "returnShareData".equals(method)) {

            // These names report handled even when nothing subscribes.
            return true;
        }

        return false;
    }

    @Override
    public IBridgeDispatcher environment(IBridgeEnv env) {
        return this;
    }
}
