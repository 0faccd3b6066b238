/*
 * A page client that the router binds to its callback before loading a URL.
 */
package com.youzan.sdk.hybrid.internal;

import com.youzan.sdk.web.plugin.YouzanClient;

public interface RouterClient extends YouzanClient {

    void bindDispatcher(RouterContract.RouterCallback dispatch);
}
