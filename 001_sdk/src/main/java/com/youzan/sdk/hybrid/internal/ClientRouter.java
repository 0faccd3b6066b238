/*
 * Chooses the page implementation for a URL and installs it in a ClientView. Registered
 * UrlPatterns are tried in order, and HttpUrlHandler is used for a forced web load, an empty URL
 * or a URL that no pattern matches. The chosen pattern creates a client bound to this router as
 * its callback; that client becomes the proxy's delegate and, if it is a View, the container's
 * only content.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class ClientRouter implements RouterContract.RouterCallback {

    private final ArrayList<UrlPattern> patterns = new ArrayList<>(4);
    @NonNull
    private final ClientView view;

    ClientRouter(@NonNull ClientView view) {
        this.view = view;
    }

    public void addPattern(@NonNull UrlPattern pattern) {
        patterns.add(pattern);
    }

    @Override
    public boolean route(@NonNull ViewGroup container, String url) {
        return routeWithWeb(container, url, false);
    }

    @Override
    public boolean routeWithWeb(ViewGroup container, String url, boolean forced) {
        UrlPattern pattern;
        if (forced || TextUtils.isEmpty(url)) {
            // go to web page
            pattern = new HttpUrlHandler();
        } else {
            pattern = findPattern(url, forced);
        }
        // createClient may return null; setDelegate then clears the proxy's delegate and no view
        // is added.
        RouterClient client = pattern.createClient(this, view, url);
        setDelegate(client);
        if (client instanceof View) {
            addChildView((View) client);
        }
        // True only when a registered pattern handled the URL; for example, an empty URL falls to
        // HttpUrlHandler and returns false even though a web client was installed.
        return !(pattern instanceof HttpUrlHandler);
    }

    @NonNull
    private UrlPattern findPattern(@NonNull String url, boolean forced) {
        // look for simple pattern first
        for (UrlPattern item : patterns) {
            if (item.matches(url)) {
                return item;
            }
        }

        // goto web page
        return new HttpUrlHandler();
    }

    @Override
    public boolean canHandle(String url) {
        // Lets a client ask whether a link would open a native page rather than the web fallback.
        return !(findPattern(url, false) instanceof HttpUrlHandler);
    }

    @Override
    public void onError(Exception exception) {
        view.showError(exception);
    }

    @Override
    public void setDelegate(RouterClient delegate) {
        view.setDelegate(delegate);
    }

    @Override
    public void addChildView(View view) {
        // The client fills the container; addContent swaps it in only if it has no parent yet.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.view.addContent(view);
    }
}
