/*
 * Callback for an Engine request, receiving the parsed model or a QueryError.
 */
package com.youzan.sdk.http.engine;

public interface OnQuery<MODEL> {

    void onSuccess(MODEL model);

    void onFailed(QueryError error);
}
