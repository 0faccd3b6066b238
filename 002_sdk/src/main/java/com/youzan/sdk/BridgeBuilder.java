/*
 * Fluent builder that wraps a new YouzanBridge, lets callers supply their own chrome and web
 * clients, and finishes the bridge's setup in create().
 */
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

/**
 * 生成Bridge的构建类
 */
@Deprecated
public final class BridgeBuilder {

    private final YouzanBridge bridge;

    BridgeBuilder(Activity activity, WebView webView) {
        this.bridge = new YouzanBridge(activity, webView);
    }

    public BridgeBuilder setChromeClient(YouzanChromeClient chromeClient) {
        bridge.setChromeClient(chromeClient);
        return this;
    }

    public BridgeBuilder setWebClient(YouzanWebClient webClient) {
        bridge.setWebClient(webClient);
        return this;
    }

    /**
     * Set the clients before calling this: initClients fills any unset client with a default, and
     * inject then depends on both being non-null.
     */
    public YouzanBridge create() {
        bridge.initClients();
        bridge.inject();

        return bridge;
    }

}
