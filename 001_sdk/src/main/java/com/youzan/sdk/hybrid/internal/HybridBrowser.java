/*
 * Extends the SDK browser view with a HybridWebViewClient, which every constructor installs
 * through init. bindDispatcher links both ways: the client gets the router callback for errors and
 * URL checks, and the callback gets this browser as its delegate.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.youzan.sdk.web.plugin.YouzanBrowser;

final class HybridBrowser extends YouzanBrowser implements RouterClient {

    private HybridWebViewClient client;

    public HybridBrowser(Context context) {
        super(context);
        init(context);
    }

    public HybridBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HybridBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HybridBrowser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public HybridBrowser(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init(context);
    }

    private void init(Context context) {
        setupClient(context);
    }

    private void setupClient(Context context) {
        client = new HybridWebViewClient();
        // The target activity is set only when the context is an Activity; any other context
        // leaves it unset.
        if (context instanceof Activity) {
            client.setTargetActivity((Activity) context);
        }
        setWebViewClient(client);
    }

    @Override
    public void bindDispatcher(RouterContract.RouterCallback dispatcher) {
        // A null dispatcher is passed to the client as it is, and no delegate is set.
        client.setDispatcher(dispatcher);
        if (dispatcher != null) {
            dispatcher.setDelegate(this);
        }
    }
}
