package com.youzan.sdk;

/**
 * Callback, used by finish success or failed
 */
public interface Callback {

    /**
     * On success
     */
    void onSuccess();

    /**
     * On failed
     * @param e the failed reason
     */
    void onFailed(Exception e);
}
