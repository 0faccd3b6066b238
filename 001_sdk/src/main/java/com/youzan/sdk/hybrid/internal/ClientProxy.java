/*
 * Sends a hybrid container's client calls to whichever page client the router installed last, and
 * keeps the state that has to outlive a swap of that client. loadUrl goes to ClientRouter, which
 * builds a RouterClient and passes it back through ClientView into setDelegate. Until a delegate
 * exists, queries return defaults: first page type, empty title and URL, and false for navigation
 * and file results. Bridge subscriptions and the file chooser listener are stored here and
 * replayed onto each new delegate.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.youzan.sdk.Utils;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.plugin.ChooseFileListener;
import com.youzan.sdk.web.plugin.YouzanClient;

final class ClientProxy implements YouzanClient {

    private final ClientView view;
    /**
     * Keyed by the hash code of the event's subscribe name, so events whose names share a hash
     * occupy one slot and the later one replaces the earlier.
     */
    private final SparseArray<BridgeEvent> subscribers = new SparseArray<>(5);
    private YouzanClient delegate;
    /**
     * Set by sync while no delegate exists, and cleared by a sync that reaches a delegate.
     */
    private YouzanToken pendingToken;
    private ChooseFileListener chooseFileListener;
    private ClientRouter router;

    ClientProxy(ClientView view) {
        this.view = view;
        // The router uses this view both as the container that pages are added to and as the
        // target for delegate and error callbacks.
        router = new ClientRouter(view);
        registerPatterns();
    }

    /**
     * ClientRouter tries patterns in the order they were added, so the cart page is checked before
     * the goods alias; a URL matching neither opens as a web page.
     */
    private void registerPatterns() {
        router.addPattern(new CartPageHandler());
        router.addPattern(new GoodsAliasPlugin());
    }

    @Override
    public int getPageType() {
        return delegate != null ? delegate.getPageType() : PAGE_TYPE_FIRST;
    }

    @Override
    public boolean pageGoBack() {
        return delegate != null && delegate.pageGoBack();
    }

    @Override
    public boolean pageCanGoBack() {
        return delegate != null && delegate.pageCanGoBack();
    }

    @Override
    public void sharePage() {
        if (delegate != null) {
            delegate.sharePage();
        }
    }

    @Override
    public boolean receiveFile(int requestCode, Intent data) {
        return delegate != null && delegate.receiveFile(requestCode, data);
    }

    @Override
    public YouzanClient subscribe(BridgeEvent event) {
        if (delegate != null) {
            delegate.subscribe(event);
        }
        // Queued also with a delegate, so a page that the delegate routes to later gets it too.
        if (event != null && !TextUtils.isEmpty(event.subscribe())) {
            subscribers.append(event.subscribe().hashCode(), event);
        }
        return this;
    }

    @Override
    public void setOnChooseFileCallback(ChooseFileListener listener) {
        chooseFileListener = listener;
        if (delegate != null) {
            delegate.setOnChooseFileCallback(listener);
        }
    }

    @Override
    public void loadUrl(String url) {
        router.route(view, url);
    }

    @Override
    public String getTitle() {
        return delegate != null ? delegate.getTitle() : "";
    }

    @Override
    public String getUrl() {
        return delegate != null ? delegate.getUrl() : "";
    }

    @Override
    public void sync(YouzanToken token) {
        // The token is persisted through Utils first, whether or not a delegate exists.
        Utils.sync(getContext(), token);
        if (delegate != null) {
            delegate.sync(token);
            pendingToken = null;
        } else {
            pendingToken = token;
        }
    }

    @Override
    public void reload() {
        if (delegate != null) {
            // The error view may have replaced the page; put it back before reloading.
            if (delegate instanceof View) {
                view.addContent((View) delegate);
            }
            delegate.reload();
        }
    }

    @Override
    public Context getContext() {
        return delegate != null ? delegate.getContext() : view.getContext();
    }

    /**
     * Reached from ClientRouter.setDelegate through ClientView. The listener is re-applied because
     * earlier setOnChooseFileCallback calls only reached the previous delegate; a null client
     * clears the delegate, and later queries fall back to defaults.
     */
    void setDelegate(RouterClient client) {
        this.delegate = client;
        if (client != null) {
            client.setOnChooseFileCallback(chooseFileListener);
        }
        notifyChanged();
    }

    private void notifyChanged() {
        if (delegate == null) {
            return;
        }
        int size = subscribers.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Replays every queued event onto the new delegate through subscribe. That re-adds
                // each event under its existing key, which replaces the entry instead of growing
                // the array, so the loop bound stays valid.
                BridgeEvent event = subscribers.get(subscribers.keyAt(i), null);
                subscribe(event);
            }
        }
        if (pendingToken != null) {
            // pending token is not applied here
        }
    }
}
