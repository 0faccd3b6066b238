/*
 * Defines the contract between the SKU action presenter, which sends add-to-cart and buy-now
 * requests, and the view. The view supplies the chosen SKU, quantity, message, shop, goods and
 * activity fields, and receives the loading, success, failure and token-expiry callbacks.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.widget.TextView;

/**
 * Sku 操作合同
 */

interface SkuActionContract {

	interface SkuActionPresenter extends Startable {

		void addToCart(TextView textView);

		void buyNow(TextView textView);
	}

	interface SkuActionView extends HostContext {

		void dismissPanel();

		void showMessage(String message);

		boolean hasSelectedSku();

		/**
		 * Both `getSkuItem` and `getMessage` declare `IllegalStateException`, so callers must
		 * allow for it when no SKU state is available.
		 */
		SkuItem getSkuItem() throws IllegalStateException;

		double getPrice();

		int getQuantity();

		String getMessage() throws IllegalStateException;

		String getKdtId();

		String getGoodsId();

		int getActivityType();

		String getActivityId();

		String getActivityAlias();

		void onAddCartSuccess();

		void onBuySuccess();

		void onTokenInactive();

		void showLoading(TextView view);

		void hideLoading();

		Class<? extends Activity> getActivityHolder();
	}
}
