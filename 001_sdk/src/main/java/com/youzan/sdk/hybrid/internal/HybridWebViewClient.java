/*
 * Routes web view load failures and link clicks to a router callback. Errors are reported only
 * while the device has no network. Navigations the callback can handle are opened through
 * HybridContext instead of loading in the current view.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.youzan.sdk.Utils;
import com.youzan.sdk.web.plugin.YouzanWebClient;

final class HybridWebViewClient extends YouzanWebClient {

    private RouterContract.RouterCallback dispatcher;

    public void setDispatcher(RouterContract.RouterCallback dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Each error overload acts only in its own API range: level 23 and above use this one,
        // older levels the string-based one.
        if (Build.VERSION.SDK_INT >= 23) {
            if (error != null && error.getDescription() != null) {
                Context ctx = view.getContext();
                String msg = error.getDescription().toString();
                reportError(ctx, msg);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (Build.VERSION.SDK_INT < 23) {
            Context context = view.getContext();
            reportError(context, description);
        }
    }

    // Only reported when the failure is caused by a missing network connection.
    private void reportError(Context context, String msg) {
        if (!Utils.isNetworkConnect(context) && dispatcher != null) {
            dispatcher.onError(new IllegalStateException(msg));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Needs a dispatcher bound beforehand; the result of HybridContext.openUrl becomes the
        // override decision.
        if (dispatcher.canHandle(url)) {
            return HybridContext.openUrl(view.getContext(), url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
