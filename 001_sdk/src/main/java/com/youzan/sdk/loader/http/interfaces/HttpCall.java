package com.youzan.sdk.loader.http.interfaces;

/**
 * A started request that can be cancelled; after cancel() its result is not delivered.
 */
public interface HttpCall {

    /**
     * A request already sent is not stopped; only its result is dropped.
     */
    void cancel();
}
