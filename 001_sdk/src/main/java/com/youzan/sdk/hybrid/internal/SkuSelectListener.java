/*
 * A callback for a change in SKU selection. It receives the matched SKU or null, the dimensions
 * still unselected, and a text describing the selection.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

interface SkuSelectListener {
	void onSkuSelected(@Nullable SkuItem matchSku, @NonNull String[] currentUnSelectedDimen, String selectedDesc);
}
