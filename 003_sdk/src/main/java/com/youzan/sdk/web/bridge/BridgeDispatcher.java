/*
 * Routes named calls from the page's script bridge to registered IBridgeSubscribe handlers. Each
 * subscriber is stored under the hash of its subscribe() name. dispatch looks a name up, and if a
 * handler exists and the environment's activity is alive, it posts the handler's call to the main
 * thread with the environment and the raw JSON argument. An environment must be set with
 * setEnvironment or environment before the first dispatch that finds a handler.
 */
package com.youzan.sdk.web.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebView;

import com.youzan.sdk.YouzanLog;

public final class BridgeDispatcher implements IBridgeDispatcher {

    /**
     * Keyed by String.hashCode of the name, so two names with equal hashes share one slot, and the
     * later addSubscribe replaces the earlier one.
     */
    private final SparseArray<IBridgeSubscribe> subscribers = new SparseArray<IBridgeSubscribe>(10);

    private IBridgeEnv env;
    private Handler handler;

    private IBridgeEnv getEnv() {
        return env;
    }

    /**
     * Define the dispatch rule
     *
     * @param method        the method name
     * @param jsonArguments JSON String
     * @return true if the method is subscribed and the activity is still alive
     */
    @Override
    public final boolean dispatch(String method, String jsonArguments) {
        IBridgeSubscribe action = null;

        // look up the subscribed action
        if (!TextUtils.isEmpty(method)) {
            action = subscribers.get(method.hashCode());
        }

        if (action != null) {
            Activity activity = getEnv().getActivity();
            // A missing or finishing activity makes dispatch return false with no log, the same
            // result as an unknown name.
            if (activity != null && !activity.isFinishing()) {
                postToMain(new DispatchTask(action, getEnv(), jsonArguments));
                return true;
            }
        } else if (TextUtils.isEmpty(method)) {
            YouzanLog.e("Js Bridge Method Name Is Null");
        } else {
            YouzanLog.w("The method [" + method + "] haven't Subscribe");
        }

        return false;
    }

    /**
     * Runs the task on the main looper, so handlers may touch views and show toasts even when
     * dispatch is called from a background thread. The Handler is created on first use.
     */
    private void postToMain(Runnable runnable) {
        if (runnable != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(runnable);
        }
    }

    private BridgeDispatcher setEnv(IBridgeEnv env) {
        this.env = env;
        return this;
    }

    public final BridgeDispatcher setEnvironment(final Activity activity,
                                                 final WebView webView) {
        return setEnv(new IBridgeEnv() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public WebView getWebView() {
                return webView;
            }
        });
    }

    private IBridgeSubscribe findSubscribe(String methodName) {
        IBridgeSubscribe action = null;
        if (!TextUtils.isEmpty(methodName)) {
            action = subscribers.get(methodName.hashCode());
        }
        return action;
    }

    public final BridgeDispatcher addSubscribe(IBridgeSubscribe subscribe) {
        if (subscribe != null && subscribe.subscribe() != null) {
            subscribers.put(subscribe.subscribe().hashCode(), subscribe);
        } else {
            YouzanLog.e("Subscribe Is Null");
        }
        return this;
    }

    @Override
    public final IBridgeDispatcher environment(IBridgeEnv env) {
        return setEnv(env);
    }

    /**
     * Captures the handler, environment and argument at dispatch time, so a later environment
     * change does not affect a task already queued.
     */
    static final class DispatchTask implements Runnable {
        private final IBridgeSubscribe callback;
        private final IBridgeEnv env;
        private final String data;

        DispatchTask(IBridgeSubscribe callback, IBridgeEnv env, String data) {
            this.callback = callback;
            this.env = env;
            this.data = data;
        }

        @Override
        public final void run() {
            if (this.callback != null) {
                this.callback.call(env, this.data);
            }
        }
    }
}
