/*
 * Adapts the View-based BridgeEvent callback to one that takes an IBridgeEnv, so subclasses get
 * the Activity and WebView without casting.
 */
package com.youzan.sdk.web.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.bridge.IBridgeSubscribe;

/**
 * 将 {@link BridgeEvent} 的 View 回调转换为 {@link IBridgeEnv} 回调
 */
abstract class BridgeEventAdapter implements BridgeEvent, IBridgeSubscribe {
    @Override
    public final void call(final View view, String data) {
        // Both getters read the view on each call and return null, rather than throwing, when the
        // context is not an Activity or the view is not a WebView.
        call(new IBridgeEnv() {
            @Override
            public Activity getActivity() {
                Context context = view.getContext();
                return context instanceof Activity ? (Activity) context : null;
            }

            @Override
            public WebView getWebView() {
                return view instanceof WebView ? (WebView) view : null;
            }
        }, data);
    }

    public abstract void call(IBridgeEnv env, String data);
}
