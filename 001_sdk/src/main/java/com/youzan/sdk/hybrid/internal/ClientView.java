/*
 * An Android FrameLayout that shows one page at a time and exposes the YouzanClient API by
 * forwarding every call to its ClientProxy. Pages arrive from the router through addContent, which
 * replaces all children. showError swaps in a StatusLayout; a click on it sets the loading state
 * and asks the proxy to reload, which puts the delegate's view back. On detach, a WebView in the
 * first slot is stopped and destroyed.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.plugin.ChooseFileListener;
import com.youzan.sdk.web.plugin.YouzanClient;

public abstract class ClientView extends FrameLayout implements View.OnClickListener, YouzanClient {

    private ClientProxy proxy;
    private StatusLayout statusView;

    public ClientView(Context context) {
        super(context);
        init(context);
    }

    public ClientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The order matters: the proxy, and with it the router, is created first, and the status view
     * must exist before its layout params and click listener are set.
     */
    private void init(Context context) {
        initClient(context);
        initStatusView(context);
        setupStatusLayout(context);
        bindClick(context);
    }

    private void initClient(Context context) {
        // The opaque grey shows while no page has been added.
        setBackgroundColor(0xffeeeeee);
        proxy = new ClientProxy(this);
    }

    private void initStatusView(Context context) {
        statusView = new StatusLayout(context);
    }

    private void setupStatusLayout(Context context) {
        statusView.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // must run after initStatusView
    private void bindClick(Context context) {
        statusView.setOnClickListener(this);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports scrollable when any child can scroll in that direction, so a parent that asks
        // this view sees the state of the page inside it.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // View.canScrollVertically exists from API 14 (ICE_CREAM_SANDWICH); older devices go
            // through ViewCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (child.canScrollVertically(direction)) {
                    return true;
                }
            } else if (ViewCompat.canScrollVertically(child, direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPageType() {
        return proxy.getPageType();
    }

    @Override
    public boolean pageGoBack() {
        return proxy.pageGoBack();
    }

    @Override
    public boolean pageCanGoBack() {
        return proxy.pageCanGoBack();
    }

    @Override
    public void sharePage() {
        proxy.sharePage();
    }

    @Override
    public boolean receiveFile(int requestCode, Intent data) {
        // A null data intent (a cancelled pick) reaches the delegate too, so a web page's chooser
        // is released.
        return proxy.receiveFile(requestCode, data);
    }

    @Override
    public void setOnChooseFileCallback(ChooseFileListener listener) {
        proxy.setOnChooseFileCallback(listener);
    }

    @Override
    public YouzanClient subscribe(BridgeEvent event) {
        // Returns this instead of the proxy so chained calls stay on the view.
        proxy.subscribe(event);
        return this;
    }

    @Override
    public void loadUrl(String url) {
        proxy.loadUrl(url);
    }

    @Override
    public String getTitle() {
        return proxy.getTitle();
    }

    @Override
    public String getUrl() {
        return proxy.getUrl();
    }

    @Override
    public void sync(YouzanToken token) {
        proxy.sync(token);
    }

    @Override
    public void reload() {
        proxy.reload();
    }

    void setDelegate(RouterClient delegate) {
        proxy.setDelegate(delegate);
    }

    void showError(@NonNull Exception exception) {
        // If the status view is already attached, addContent leaves it in place, so repeated
        // errors only update the message.
        addContent(statusView);
        statusView.setMessage(exception.getMessage());
    }

    void addContent(View view) {
        // A view that already has a parent, such as the current page re-added on reload, is left
        // alone; otherwise all children are removed, so the container holds exactly one.
        if (view.getParent() == null) {
            removeAllViews();
            addView(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because addContent keeps a single child, index 0 is the current page.
        View child = getChildAt(0);
        if (child instanceof WebView) {
            destroyWebView((WebView) child);
        }
    }

    private void destroyWebView(WebView view) {
        if (view != null) {
            // Loading is stopped and the WebView's own children are removed before destroy.
            view.stopLoading();
            view.removeAllViews();
            view.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // The loading state shows first; reload then swaps the delegate's view back in over the
        // status layout when the delegate is a View.
        statusView.setState(StatusLayout.STATE_LOADING);
        proxy.reload();
    }
}
