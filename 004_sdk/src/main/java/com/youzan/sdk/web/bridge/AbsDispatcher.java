/*
 * Stores subscribed bridge events in a sparse array keyed by the hashCode of each event's method
 * name, and posts work to the main thread. Subclasses implement dispatch: they look an event up
 * with get and hand a HandlerRunnable to runOnUi.
 */
package com.youzan.sdk.web.bridge;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.youzan.sdk.YouzanLog;

/**
 * 按方法名的 hashCode 保存已订阅的 {@link BridgeEvent}，通过 {@link #add(BridgeEvent)} 订阅
 */
public abstract class AbsDispatcher {
    /**
     * Created lazily on the first runOnUi with a non-null runnable and bound to the main looper,
     * so posted work runs on the UI thread.
     */
    private Handler handler;
    private SparseArray<BridgeEvent> events = new SparseArray<>(5);

    public BridgeEvent get(String methodName) {
        return TextUtils.isEmpty(methodName) ? null : events.get(methodName.hashCode());
    }

    public abstract boolean dispatch(String method, String data);

    public AbsDispatcher add(@NonNull BridgeEvent event) {
        if (TextUtils.isEmpty(event.subscribe())) {
            YouzanLog.e("Event method is null");
        } else {
            // A later event with the same method name replaces the earlier one; an empty name is
            // only logged.
            events.put(event.subscribe().hashCode(), event);
        }
        return this;
    }

    public void setEvents(@NonNull SparseArray<BridgeEvent> events) {
        this.events = events;
    }

    public void runOnUi(Runnable r) {
        if (r != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(r);
        }
    }

    protected static final class HandlerRunnable implements Runnable {
        private final BridgeEvent callback;
        private final View view;
        private final String data;

        public HandlerRunnable(BridgeEvent callback, View view, String data) {
            this.callback = callback;
            this.view = view;
            this.data = data;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.call(view, data);
            }
        }
    }
}
