/*
 * Sends add-to-cart and buy-now requests for the SKU chosen in the panel view. Each action runs
 * only when the view reports a selected SKU. It shows loading on the tapped text view, builds the
 * request parameters from the view's getters, and sends them through `Http` with a query callback.
 * On success the loading is cleared and the view is told, and buy-now also opens the returned
 * order URL. On failure a token-expiry message goes to `onTokenInactive`, and any other error
 * message is shown.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.sdk.Utils;
import com.youzan.sdk.loader.http.Http;
import com.youzan.sdk.model.trade.TradeBillModel;
import com.youzan.sdk.query.TradeBillUrlQuery;
import com.youzan.sdk.query.TradeCartAddQuery;

/**
 * Holds only the view reference; all request data is read fresh from the view at the moment of
 * each call.
 */
final class SkuActionPresenterImpl implements SkuActionContract.SkuActionPresenter {

	private SkuActionContract.SkuActionView actionView;

	public SkuActionPresenterImpl(SkuActionContract.SkuActionView view) {
		this.actionView = view;
	}

	@Override
	public void addToCart(final TextView textView) {
		// With no SKU selected the call does nothing at all, not even show a message.
		if (actionView.hasSelectedSku()) {
			// A null SKU item leaves `skuId` null, and the condition passed as the third `put`
			// argument then keeps `sku_id` out of the request.
			final String skuId = actionView.getSkuItem() != null ? actionView.getSkuItem().skuId : null;
			actionView.showLoading(textView);

			// The third `put` argument is the include condition: message, activity id and alias
			// are sent only when non-empty, and `activity_type` only when non-zero.
			Http.attach(actionView.getContext(), true)
					.put("sku_id", skuId, !TextUtils.isEmpty(skuId))
					.put("num", actionView.getQuantity())
					.put("message", actionView.getMessage(), !TextUtils.isEmpty(actionView.getMessage()))
					.put("kdt_id", actionView.getKdtId())
					.put("goods_id", actionView.getGoodsId())
					.put("activity_type", actionView.getActivityType(), actionView.getActivityType() != 0)
					.put("activity_id", actionView.getActivityId(), !TextUtils.isEmpty(actionView.getActivityId()))
					.put("activity_alias", actionView.getActivityAlias(), !TextUtils.isEmpty(actionView.getActivityAlias()))
					.with(new TradeCartAddQuery() {
						@Override
						public void onSuccess(@NonNull Boolean data) {
							actionView.hideLoading();
							Toast.makeText(actionView.getContext(), HybridContext.loadString(actionView.getContext(), "yzsdk_sku_add_cart_success"), Toast.LENGTH_SHORT).show();
							actionView.onAddCartSuccess();
						}

						@Override
						public void onFailure(@NonNull Exception error) {
							actionView.hideLoading();
							// The error message text alone decides between the token-expiry path
							// and a plain message.
							if (Utils.isTokenInactive(error.getMessage())) {
								actionView.onTokenInactive();
							} else {
								actionView.showMessage(error.getMessage());
							}
						}
					});
		}
	}

	@Override
	public void buyNow(final TextView textView) {
		if (actionView.hasSelectedSku()) {
			actionView.showLoading(textView);

			final String skuId = actionView.getSkuItem() != null ? actionView.getSkuItem().skuId : null;
			Http.attach(actionView.getContext(), true)
					.put("sku_id", skuId, !TextUtils.isEmpty(skuId))
					.put("price", (int) Math.round(actionView.getPrice() * 100))
					.put("order_type", 0)
					.put("source", "carmen")
					.put("num", actionView.getQuantity())
					.put("message", actionView.getMessage(), !TextUtils.isEmpty(actionView.getMessage()))
					.put("kdt_id", actionView.getKdtId())
					.put("goods_id", actionView.getGoodsId())
					.put("activity_type", actionView.getActivityType(), actionView.getActivityType() != 0)
					.put("activity_id", actionView.getActivityId(), !TextUtils.isEmpty(actionView.getActivityId()))
					.put("activity_alias", actionView.getActivityAlias(), !TextUtils.isEmpty(actionView.getActivityAlias()))
					.with(new TradeBillUrlQuery() {
						@Override
						public void onSuccess(@NonNull TradeBillModel data) {
							actionView.hideLoading();
							actionView.onBuySuccess();
							// `onBuySuccess` runs before the order URL is opened, so the view
							// reacts before the new page starts.
							openOrderUrl(data.getUrl());
						}

						@Override
						public void onFailure(@NonNull Exception error) {
							actionView.hideLoading();
							if (Utils.isTokenInactive(error.getMessage())) {
								actionView.onTokenInactive();
							} else {
								actionView.showMessage(error.getMessage());
							}
						}
					});
		}
	}

	private void openOrderUrl(String url) {
		Context context = actionView.getContext();

		// If the view supplies an activity class, the order URL opens in it; otherwise
		// `HybridContext.openUrlWithToast` handles it.
		if (actionView.getActivityHolder() != null) {
			HybridContext.openUrlInActivity(context, url, actionView.getActivityHolder());
		} else {
			HybridContext.openUrlWithToast(context, url, true);
		}
	}

	@Override
	public void start() {

	}
}
