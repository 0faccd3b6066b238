/*
 * Exposes a Context to callers and a release hook for cleanup.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;

public interface HostContext {

    Context getContext();

    void release();
}
