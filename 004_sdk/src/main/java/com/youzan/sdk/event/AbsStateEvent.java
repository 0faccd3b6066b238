/*
 * Bridge event for webReady; it drops the parameter and just tells subclasses the page is ready.
 */
package com.youzan.sdk.event;

import android.view.View;

import com.youzan.sdk.web.bridge.BridgeEvent;

/**
 * H5状态事件
 */
public abstract class AbsStateEvent implements BridgeEvent {

    @Override
    public String subscribe() {
        return EventAPI.WEB_READY;
    }

    @Override
    public void call(View source, String param) {
        // The string parameter is ignored.
        call(source);
    }

    public abstract void call(View source);
}
