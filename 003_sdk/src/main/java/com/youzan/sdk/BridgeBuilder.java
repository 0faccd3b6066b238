package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

/**
 * 对YouzanJSBridge做构建管理，用于维持YouzanJSBridge在合法的初始化过程
 */
public final class BridgeBuilder {

    // YouzanBridge
    private final YouzanBridge bridge;


    /**
     * 构建一个YouzanJSBridge
     *
     * @param activity 交易环境的运行所在Activity
     * @param webView  交易运行的WebView
     */
    BridgeBuilder(Activity activity, WebView webView) {
        bridge = new YouzanBridge(activity, webView);
    }


    /**
     * 设置YouzanBridge的Chrome Client，接受的参数仅为{@link YouzanChromeClient}
     *
     * @param chromeClient Chrome Client Wrapper，默认为{@link YouzanChromeClient}
     * @return 构造器
     */
    public final BridgeBuilder setChromeClient(YouzanChromeClient chromeClient) {
        bridge.setChromeClient(chromeClient);
        return this;
    }

    /**
     * 设置YouzanBridge的Web Client，必须使用{@link YouzanWebClient}或者继承类
     *
     * @param webClient Web Client Wrapper，默认为{@link YouzanWebClient}
     * @return 构造器
     */
    public final BridgeBuilder setWebClient(YouzanWebClient webClient) {
        bridge.setWebClient(webClient);
        return this;
    }


    /**
     * @return 返回{@link YouzanBridge}
     */
    public final YouzanBridge create() {
        bridge.initClients();
        bridge.inject();
        return bridge;
    }

}
