/*
 * Shows `GoodsSkuPanel` inside a sliding dialog and passes its `SkuPanel` calls on to that content
 * view. The content is made in `createContentView`. `setButtonMode` both sets the button mode and
 * shows the dialog, and the plain `show` override is marked deprecated in its favour.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.youzan.sdk.model.goods.GoodsDetailModel;

public class SkuPanelView extends SlideDialog implements SkuPanel {

	/**
	 * Set only in `createContentView`, so every forwarding method depends on that having run
	 * first.
	 */
	private GoodsSkuPanel panelContent;

	public SkuPanelView(Context context) {
		super(context);
	}

	@Override
	protected View createContentView(Context context) {
		panelContent = new GoodsSkuPanel(context);
		panelContent.setPanelColor(Color.WHITE);
		// The dialog itself is passed as the content's close listener, so the panel's close button
		// is handled by this dialog.
		panelContent.setOnCloseListener(this);
		return panelContent;
	}

	@Override
	public void bindGoodsDetail(GoodsDetailModel detail, SkuRule skuRule, PromotionDisplay promotionRule, PriceCalculator priceRule, boolean hideAddCar) {
		panelContent.bindGoodsDetail(detail, skuRule, promotionRule, priceRule, hideAddCar);
	}

	@Override
	public String[] getUnselectedDimen() {
		return panelContent.getUnselectedDimen();
	}

	@Override
	public String getSelectedDesc() {
		return panelContent.getSelectedDesc();
	}

	@Override
	public SkuItem getMatchSkuItem() {
		return panelContent.getMatchSkuItem();
	}

	@Override
	public void setButtonMode(int source) {
		panelContent.setButtonMode(source);
		// The dialog is shown only after the button mode is applied, so the panel never appears
		// with the previous mode's buttons.
		super.show();
	}

	@Override
	public boolean handleResult(int requestId, Uri uri) {
		return panelContent.handleResult(requestId, uri);
	}

	@Override
	public void setDispatcher(RouterContract.EventDispatcher innerDispatcher) {
		panelContent.setDispatcher(innerDispatcher);
	}

	@Override
	public void reset() {
		panelContent.reset();
	}

	/**
	 * Do not use this method instead of {@link #setButtonMode(int)}
	 */
	@Deprecated
	@Override
	public void show() {
		super.show();
	}
}
