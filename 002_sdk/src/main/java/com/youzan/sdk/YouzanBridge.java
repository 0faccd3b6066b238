/*
 * Wraps an Activity and a WebView, both held weakly. It configures the WebView, routes JavaScript
 * bridge events through a BridgeDispatcher, and attaches the chrome and web clients. The
 * constructor configures the WebView and registers a user-sync subscriber. BridgeBuilder then
 * calls initClients before inject, because inject uses the clients that initClients creates. The
 * file-chooser request code is generated once and shared between the chrome client and the result
 * check in isReceiveFileForWebView.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.youzan.sdk.internal.core.AppConfig;
import com.youzan.sdk.internal.core.WebViewJsBridge;
import com.youzan.sdk.support.WebViewConfigurer;
import com.youzan.sdk.util.TopbarHelper;
import com.youzan.sdk.web.bridge.BridgeDispatcher;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.bridge.IBridgeSubscribe;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.lang.ref.WeakReference;

/**
 * 对Webview类的封装，提供相对API切面
 */
@Deprecated
public final class YouzanBridge {

    /**
     * Weak references let the Activity and WebView be collected. pageGoBack and initClients test
     * the WebView for null; other methods pass the value on unchecked.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<WebView> webViewRef;
    private final BridgeDispatcher dispatcher;

    private YouzanChromeClient chromeClient;
    private YouzanWebClient webClient;

    /**
     * Boxed so that null means no id has been generated yet.
     */
    private Integer requestCode = null;

    YouzanBridge(Activity activity, WebView webView) {
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
        this.dispatcher = new BridgeDispatcher();

        init();
        initDispatcher();
    }

    public static BridgeBuilder build(Activity activity, WebView webView) {
        return new BridgeBuilder(activity, webView);
    }

    private void initDispatcher() {
        UserInfoEvent userSync = new UserSyncEvent(webViewRef.get());
        dispatcher.addSubscribe(userSync);
    }

    private void init() {
        hideTopbar(false);

        WebView wv = webViewRef.get();
        WebViewConfigurer.prepare(wv);
        WebViewConfigurer.setupCookies(wv, AppConfig.getInstance().homeUrl, "");
        WebViewConfigurer.configure(wv);
    }

    public YouzanChromeClient getChromeClient() {
        return chromeClient;
    }

    void setChromeClient(YouzanChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    public YouzanWebClient getWebClient() {
        return webClient;
    }

    void setWebClient(YouzanWebClient webClient) {
        this.webClient = webClient;
    }

    /**
     * 分享当前页面
     */
    public void sharePage() {
        WebView wv = webViewRef.get();
        WebViewJsBridge.notifyShare(wv);
    }

    /**
     * @return true webview回到上一页 false webview中没有上一页
     */
    public boolean pageGoBack() {
        WebView wv = webViewRef.get();
        if (wv != null && webClient != null) {
            // Going back loads the URL popped from the web client's own page history. A null
            // result means there is nothing to go back to, so the method returns false.
            String url = webClient.popLastPageUrl();
            if (url != null) {
                wv.loadUrl(url);
                return true;
            }
        }
        return false;
    }

    /**
     * Called by BridgeBuilder.create after initClients. Both clients are dereferenced without
     * checks, so calling this first would throw a NullPointerException.
     */
    void inject() {
        Activity act = activityRef.get();
        WebView wv = webViewRef.get();
        dispatcher.setEnvironment(act, wv);
        webClient.setTargetActivity(act);
        chromeClient.setDispatcher(dispatcher);
    }

    void initClients() {
        if (chromeClient == null) {
            chromeClient = new YouzanChromeClient();
        }
        // The chrome client gets the same id that isReceiveFileForWebView compares against, so
        // results carrying that id are routed back to it.
        chromeClient.setAutoRequestId(getOpenFileRequestCode());
        chromeClient.setTarget(activityRef.get());

        if (webClient == null) {
            webClient = new YouzanWebClient();
        }

        WebView wv = webViewRef.get();

        // If the WebView has already been collected, the clients are still created but are not
        // attached.
        if (wv != null) {
            wv.setWebChromeClient(chromeClient);
            wv.setWebViewClient(webClient);
        }
    }

    /**
     * 处理H5选取文件的回调结果
     *
     * @param data 拍照或相册选取的文件的Intent
     */
    private void receiveFile(Intent data) {
        if (chromeClient != null) {
            // Any error from the chrome client is printed and swallowed, so a bad chooser result
            // does not propagate to the caller.
            try {
                chromeClient.receiveImage(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private int getOpenFileRequestCode() {
        // The first call fixes the id for the rest of the bridge's lifetime.
        if (requestCode == null) {
            requestCode = Utils.generateRequestId();
        }
        return requestCode;
    }

    /**
     * 处理H5图片选择
     *
     * @return true if processed for webview
     */
    public boolean isReceiveFileForWebView(int requestCode, Intent data) {
        // For example, if the generated id is 5, a result with requestCode 5 is handed to the
        // chrome client and the method returns true. Any other code returns false and is left to
        // the caller.
        if (requestCode == getOpenFileRequestCode()) {
            receiveFile(data);
            return true;
        }
        return false;
    }


    /**
     * 隐藏顶部actionbar显示
     *
     * @param hide 显示 / 隐藏
     */
    public void hideTopbar(boolean hide) {
        Activity act = activityRef.get();
        TopbarHelper.setTopbarVisibility(act, TopbarHelper.visibilityFlag(hide));
    }

    /**
     * 订阅/注册回调
     *
     * @param subscribe 回调
     * @return bridge
     */
    public YouzanBridge add(IBridgeSubscribe subscribe) {
        // Appended to the dispatcher, which already holds the UserSyncEvent added at construction.
        dispatcher.addSubscribe(subscribe);
        return this;
    }

    // 收到用户信息事件时，向WebView同步当前用户
    private static class UserSyncEvent extends UserInfoEvent {

        /**
         * Held weakly, like the bridge's own reference. If the WebView is gone, call passes null
         * to syncRegisterUser.
         */
        private final WeakReference<WebView> webViewRef;

        UserSyncEvent(WebView webView) {
            this.webViewRef = new WeakReference<>(webView);
        }

        @Override
        public void call(IBridgeEnv env) {
            // The env argument is not used. The current SDK user is read each time the event
            // fires, not when the bridge was built.
            YouzanSDK.syncRegisterUser(webViewRef.get(), YouzanSDK.getUser());
        }

    }
}
