/*
 * Deprecated registration callback; YouzanSDK adapts Callback into it.
 */
package com.youzan.sdk.http.engine;

@Deprecated
public interface OnRegister {

    void onSuccess();

    void onFailed(QueryError error);
}
