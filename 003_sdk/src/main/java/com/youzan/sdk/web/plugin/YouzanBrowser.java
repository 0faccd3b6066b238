/*
 * A WebView that wires the shop SDK into itself when it is built. Every constructor runs init,
 * which applies the WebViewConfigurer settings, creates a WebViewBridge for subscribed events, and
 * installs a chrome client and a web client. When the context is an Activity, both clients get it
 * for starting the image picker and pay links. The YouzanClient methods then forward to these
 * pieces: subscriptions go to the bridge, file results to the chrome client, and a token sync is
 * followed by a reload.
 */
package com.youzan.sdk.web.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.sdk.Utils;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.internal.core.WebViewJsBridge;
import com.youzan.sdk.support.WebViewConfigurer;
import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.bridge.WebViewBridge;

public class YouzanBrowser extends WebView implements YouzanClient {

    private WebViewBridge bridge;
    private YouzanChromeClient chromeClient;

    public YouzanBrowser(Context context) {
        super(context);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attries) {
        super(context, attries);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attries, int defStyle) {
        super(context, attries, defStyle);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attries, int defStyle, int defStyleRes) {
        super(context, attries, defStyle, defStyleRes);
        init();
    }

    @SuppressWarnings("deprecation")
    public YouzanBrowser(Context context, AttributeSet attries, int defStyle, boolean privateBrowsing) {
        super(context, attries, defStyle, privateBrowsing);
        init();
    }

    private void init() {
        // configure this web view
        WebViewConfigurer.initSettings(this);
        WebViewConfigurer.initBehavior(this);
        WebViewConfigurer.configure(this);
        // the page's bridge calls reach the subscribed events through the chrome client
        bridge = new WebViewBridge(this);
        chromeClient = new YouzanChromeClient();
        chromeClient.setDispatcher(bridge);
        // The picker is started with this id, and receiveFile only accepts results that carry the
        // same id.
        chromeClient.setAutoRequestId(Utils.generateRequestId());
        // the web client launches Weixin WAP pay links
        YouzanWebClient webClient = new YouzanWebClient();
        // With a non-Activity context, neither client has an activity, so picking a file then
        // needs a ChooseFileListener.
        if (getContext() instanceof Activity) {
            chromeClient.setTarget((Activity) getContext());
            webClient.setTargetActivity((Activity) getContext());
        }
        setWebViewClient(webClient);
        setWebChromeClient(chromeClient);
    }

    @Override
    public void sync(YouzanToken token) {
        Utils.sync(getContext(), token);
        // Reloads so the current page is requested again after the token is stored.
        reload();
    }

    @Override
    public YouzanClient subscribe(BridgeEvent event) {
        bridge.add(event);
        return this;
    }

    @Override
    public void setOnChooseFileCallback(ChooseFileListener listener) {
        chromeClient.setOnChooseFileCallback(listener);
    }

    @Override
    public boolean receiveFile(int requestCode, Intent data) {
        // Results with other request codes are left to the caller. A match completes the page's
        // pending file input, and null data counts as a cancelled pick.
        if (requestCode == chromeClient.getAutoRequestId()) {
            chromeClient.receiveImage(data);
            return true;
        }
        return false;
    }

    @Override
    public void sharePage() {
        WebViewJsBridge.notifyShare(this);
    }

    @Override
    public boolean pageCanGoBack() {
        return canGoBack();
    }

    @Override
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public int getPageType() {
        // Index of the current history entry: 0 or below gives PAGE_TYPE_FIRST, 1 gives
        // PAGE_TYPE_SECOND, and 2 or more (for example after three pages) gives PAGE_TYPE_THIRD.
        int index = copyBackForwardList().getCurrentIndex();
        return index <= 0 ? PAGE_TYPE_FIRST : index == 1 ? PAGE_TYPE_SECOND : PAGE_TYPE_THIRD;
    }
}
