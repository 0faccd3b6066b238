/*
 * subscribe names the method an event is stored under; call handles it.
 */
package com.youzan.sdk.web.bridge;

import android.view.View;

public interface BridgeEvent {
    String subscribe();

    /**
     * 已确保在主线程中调用
     *
     * @see AbsDispatcher#runOnUi(Runnable)
     */
    void call(View view, String data);
}
