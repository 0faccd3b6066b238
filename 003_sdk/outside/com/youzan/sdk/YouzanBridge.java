/*
 * Wires a WebView and its Activity into the SDK's JavaScript bridge. Construction keeps both only
 * by weak reference, appends the SDK tag to the WebView user agent and registers a subscriber that
 * pushes the stored user into the page. Clients must be set through the setters or initClients
 * before inject, because inject and pageGoBack dereference them. inject then hands the Activity
 * and WebView to the dispatcher, the Activity to the web client and the dispatcher to the chrome
 * client. Callers add further subscribers with add and drive the page with sharePage and
 * pageGoBack.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youzan.sdk.support.WebViewConfigurer;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.bridge.IBridgeSubscribe;
import com.youzan.sdk.web.bridge.BridgeDispatcher;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.lang.ref.WeakReference;
import java.util.EmptyStackException;

/**
 * 用于构建和管理交易SDK的Android native部分。
 * <ul>
 * <li>页面返回函数 {@link YouzanBridge#pageGoBack()}</li>
 * <li>分享唤起 {@link YouzanBridge#sharePage()}</li>
 * <li>注册用户 {@link YouzanBridge.UserInfoSubscriber#call(IBridgeEnv)}</li>
 * </ul>
 */
public final class YouzanBridge {

    // WebClient
    private YouzanWebClient webClient;
    // ChromeClient
    private YouzanChromeClient chromeClient;
    // Activity
    private final WeakReference<Activity> activityRef;
    // WebView
    private final WeakReference<WebView> webViewRef;
    // Dispatcher
    private final BridgeDispatcher dispatcher;

    /**
     * 构建一个YouzanJSBridge
     *
     * @param activity 交易环境的运行所在Activity
     * @param webView  交易运行的WebView
     */
    YouzanBridge(Activity activity, WebView webView) {
        // Weak references let the Activity and WebView be collected while this object lives on, so
        // every later get() may return null and each use checks or passes that on.
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
        this.dispatcher = new BridgeDispatcher();

        // init runs before initDispatcher, and both read the WebView right after it is stored.
        // init also needs the SDK config set by YouzanSDK.init, since getUA reads it.
        init();

        initDispatcher();
    }

    public static BridgeBuilder build(Activity activity, WebView webView) {
        return new BridgeBuilder(activity, webView);
    }


    /**
     * 初始化Js环境订阅者
     */
    private void initDispatcher() {
        // The subscriber holds its own weak reference, so the dispatcher keeping it does not keep
        // the WebView reachable.
        dispatcher.addSubscribe(new UserInfoSubscriber(webViewRef.get()));
    }

    /**
     * 为WebViewConfigurer设置其属性变量并配置{@link WebView}，且配置自定义的UA字段
     */
    private void init() {
        // prepare and release bracket the settings change, and release runs on every path,
        // including a null WebView.
        WebView webView = webViewRef.get();
        // 准备
        WebViewConfigurer.prepare(webView);
        // 更正UA
        String userAgent = YouzanSDK.getUA();
        String webUserAgent = "";
        if (webView != null) {
            if (!TextUtils.isEmpty(userAgent)) {
                webUserAgent = webUserAgent == null ? "" : webUserAgent;
                // The tag goes after the existing UA with single spaces. With webUserAgent empty,
                // a default UA U and tag T give "U T " with a trailing space.
                webView.getSettings().setUserAgentString(
                        webView.getSettings().getUserAgentString() + " " + userAgent + " " + webUserAgent
                );
            } else {
                YouzanLog.w("YouzanJsBridge Find User Agent Is Null, so You'd Better Set By Yourself");
            }
        } else {
            YouzanLog.e("You Must Invoke inject() Before UA() With Using YouzanJsBridge Class");
        }
        // 释放
        WebViewConfigurer.release(webView);
    }


    /*****                       Set Methods                  *****/


    final void setChromeClient(YouzanChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    final void setWebClient(YouzanWebClient webClient) {
        this.webClient = webClient;
    }


    /*****                        Public Methods               *****/


    /**
     * 触发网页share事件
     */
    public final void sharePage() {
        WebView webView = webViewRef.get();
        if (webView != null) {
            webView.loadUrl("javascript:window.YouzanJSBridge.trigger('share')");
        } else {
            YouzanLog.e("WebView Is Null On sharePage");
        }
    }


    /**
     * 当前页面本地返回，成功会加载上一个页面并返回true，失败则不会有动作发生
     */
    public final boolean pageGoBack() {
        WebView webView = webViewRef.get();
        // Nothing happens when the WebView has already been collected.
        if (webView == null) return false;

        try {
            // Needs webClient set by setWebClient or initClients. An empty page record surfaces as
            // EmptyStackException, which is swallowed and ends in false.
            String url = webClient.getLastPageUrl();
            if (url != null) {
                // Going back reloads a URL instead of using WebView history, so the web client's
                // record decides the target page.
                webView.loadUrl(url);
                return true;
            }
        } catch (EmptyStackException ignore) {

        }

        return false;
    }

    /**
     * 注入
     */
    final void inject() {
        // The Activity and WebView may already be null here. webClient and chromeClient must be
        // non-null, so initClients or both setters must run first.
        this.dispatcher.setEnvironment(activityRef.get(), webViewRef.get());
        this.webClient.setTargetActivity(activityRef.get());
        this.chromeClient.setDispatcher(dispatcher);
    }

    /**
     * 设置WebView的Web Client. 所有默认的情况经由此处设置，此处设置不会对用户自定义的{@link BridgeBuilder#setWebClient(YouzanWebClient)}
     * 有所影响.
     */
    final void initClients() {

        // 设置默认的Chrome Client
        if (chromeClient == null) {
            // Defaults are made only for clients not already set, so a client passed earlier
            // through a setter takes precedence.
            this.chromeClient = new YouzanChromeClient();
        }

        // 设置默认的Web Client
        if (webClient == null) {
            this.webClient = new YouzanWebClient();
        }

        // If the WebView has been collected, the clients stay stored but are not installed.
        WebView webView = webViewRef.get();
        if (webView != null) {
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(webClient);
        }

    }


    /**
     * 添加JS事件的订阅者，接收到JS发送的消息后会找到对应的订阅者进行回调结果
     *
     * @param subscribe 订阅者
     * @return 返回自己
     */
    public final YouzanBridge add(IBridgeSubscribe subscribe) {
        dispatcher.addSubscribe(subscribe);
        // Returning this lets add calls chain.
        return this;
    }


    /**
     * 静态内部子类，用以保持WebView对象的弱引用
     */
    static final class UserInfoSubscriber extends UserInfoEvent {

        // WebView
        private final WeakReference<WebView> webViewRef;

        /**
         * @param webView 需要注入用户信息的WebView
         */
        UserInfoSubscriber(WebView webView) {
            this.webViewRef = new WeakReference<>(webView);
        }

        /**
         * Runs when the dispatcher routes a user-info event here and pushes the current session
         * user. If the WebView is gone or no user is stored, syncRegisterUser does nothing.
         */
        @Override
        public final void call(IBridgeEnv env) {
            YouzanSDK.syncRegisterUser(webViewRef.get(), YouzanSDK.getUser());
        }

    }


}
