/*
 * Integer codes for a tag's state, compared by equality.
 */
package com.youzan.sdk.hybrid.internal;

public interface TagState {
    int NORMAL = 1;
    int SELECTED = 4;
    int DISABLED = 8;
}
