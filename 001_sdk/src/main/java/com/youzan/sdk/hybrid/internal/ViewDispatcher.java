/*
 * Runs registered bridge events for incoming commands, holding the host view only weakly so it can
 * be garbage-collected. dispatch returns true only when the command has an event, the view's
 * context is an Activity and that Activity is not finishing.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.youzan.sdk.web.bridge.AbsDispatcher;
import com.youzan.sdk.web.bridge.BridgeEvent;

import java.lang.ref.WeakReference;

public class ViewDispatcher extends AbsDispatcher implements RouterContract.EventDispatcher {

    private WeakReference<View> viewRef;

    public ViewDispatcher(View view) {
        viewRef = new WeakReference<>(view);
    }

    @Nullable
    private Context getContext() {
        // Null when the reference is absent or the view has already been collected.
        return viewRef != null ? viewRef.get() != null ? viewRef.get().getContext() : null : null;
    }

    @Override
    public boolean dispatch(String command, String params) {
        BridgeEvent event = get(command);
        if (event != null) {
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    // The event receives the view and the raw params string.
                    runOnUi(new HandlerRunnable(event, viewRef.get(), params));
                    return true;
                }
            }
        }
        return false;
    }
}
