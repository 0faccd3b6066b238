package com.youzan.sdk.loader.http;

import com.youzan.sdk.http.engine.RpcEngine;
import com.youzan.sdk.loader.http.interfaces.HttpCall;

/**
 * An open-API query whose result is handed to {@link #onSuccess} or {@link #onFailure}; callers
 * override the one they need.
 *
 * @param <MODEL> the parsed result
 */
public abstract class Query<MODEL> extends RpcEngine<MODEL> implements HttpCall {

    volatile boolean cancelled;

    protected void onSuccess(MODEL data) {
    }

    protected void onFailure(Exception error) {
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
