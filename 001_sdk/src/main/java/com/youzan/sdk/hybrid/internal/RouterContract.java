/*
 * Contracts between the router and its page clients. Clients report navigation, errors and new
 * content through RouterCallback, and bridge commands pass through EventDispatcher, which returns
 * whether a command was handled.
 */
package com.youzan.sdk.hybrid.internal;

import android.view.View;
import android.view.ViewGroup;

public interface RouterContract {

    interface EventDispatcher {
        boolean dispatch(String command, String params);
    }

    interface RouterCallback {

        boolean route(ViewGroup container, String url);

        /**
         * In ClientRouter, a true flag forces the web handler whatever patterns match.
         */
        boolean routeWithWeb(ViewGroup container, String url, boolean enabled);

        boolean canHandle(String url);

        void onError(Exception exception);

        void setDelegate(RouterClient client);

        void addChildView(View view);
    }
}
