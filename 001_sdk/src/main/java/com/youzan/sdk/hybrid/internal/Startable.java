/*
 * Declares a single no-argument start operation for its implementers.
 */
package com.youzan.sdk.hybrid.internal;

public interface Startable {

    void start();
}
