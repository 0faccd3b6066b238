/*
 * Callback for a tag whose selection was toggled by a click.
 */
package com.youzan.sdk.hybrid.internal;

import android.view.View;

public interface OnTagClickListener {

    void onTagStateChanged(View targetButton, TagItem tagItem, int position);
}
