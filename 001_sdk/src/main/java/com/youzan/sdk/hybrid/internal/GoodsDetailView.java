/*
 * Stacks the parts of a goods detail page vertically: an image banner, a goods summary, an
 * optional promotion block, an optional SKU selection form and a closing text divider.
 * Construction attaches only the banner and the summary. bindData fills them, then attaches or
 * detaches the promotion block, SKU form and divider so their order stays the same across repeated
 * binds. Clicks on the SKU form come back to this view's onClick and are forwarded to the listener
 * set by setOnSkuFormListener.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.goods.GoodsImageModel;
import com.youzan.sdk.model.shop.ShopStatusModel;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailView extends LinearLayout implements View.OnClickListener {
		private BannerView bannerView;
		private GoodsInfoView summaryView;
		private PromotionBadgeView promotionView;
		private SkuSummaryView skuFormView;
		private TextDividerView dividingView;

		@Nullable
		private View.OnClickListener skuFormListener;

		public GoodsDetailView(Context context) {
			super(context);

			init(context);
		}

		public GoodsDetailView(Context context, AttributeSet attrs) {
			super(context, attrs);

			init(context);
		}

		private void init(Context context) {
			setupOrientation(context);
			createChildren(context);
			layoutChildren(context);
			initListeners(context);
		}

		private void setupOrientation(Context context) {
			setOrientation(LinearLayout.VERTICAL);
		}

		private void createChildren(Context context) {
				bannerView = new BannerView(context);

				summaryView = new GoodsInfoView(context);
				summaryView.setBackgroundColor(0xffffffff);

				promotionView = new PromotionBadgeView(context);
				promotionView.setTopDividerHidden(true);

				skuFormView = new SkuSummaryView(context);

				dividingView = new TextDividerView(context);
				dividingView.setTextDesc(HybridContext.loadString(context, "yzsdk_basic_pull_down"));
		}

		private void layoutChildren(Context context) {
				final int formGap = Drawables.Dimens.dpToPx(12.0f);

				LinearLayout.LayoutParams bannerLayoutParams =
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				bannerView.setLayoutParams(bannerLayoutParams);
				addView(bannerView);

				LinearLayout.LayoutParams summaryLayoutParams =
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				summaryView.setLayoutParams(summaryLayoutParams);
				addView(summaryView);

				LinearLayout.LayoutParams promotionLayoutParams =
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// promotionView and skuFormView get their layout params here, but only bindData
				// attaches them.
				promotionView.setLayoutParams(promotionLayoutParams);

				LinearLayout.LayoutParams formLayoutParams =
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins of 12dp above and below separate the SKU form from its neighbours.
				formLayoutParams.setMargins(0, formGap, 0, formGap);
				skuFormView.setLayoutParams(formLayoutParams);

				LinearLayout.LayoutParams dividingLayoutParams =
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				dividingLayoutParams.setMargins(
						Drawables.Dimens.SPACE_8DP, Drawables.Dimens.dpToPx(20.0f),
						Drawables.Dimens.SPACE_8DP, Drawables.Dimens.dpToPx(42.0f)
				);
				dividingView.setLayoutParams(dividingLayoutParams);
		}

		private void initListeners(Context context) {

		}

		public void bindData(GoodsDetailModel itemModel,
												 ShopStatusModel statusModel,
												 SkuRule skuRule,
												 PromotionDisplay promotionRule,
												 PriceCalculator priceRule) {
			final boolean hasDiscount = priceRule.hasDiscount();

			List<String> imageUrlList = getBannerImages(itemModel);
			if (imageUrlList != null) {
				bannerView.setData(imageUrlList);
			}
			summaryView.bindData(itemModel,
					priceRule,
					statusModel.isSetBuyRecord() == false,
					hasDiscount);

			// Removing the divider first and re-adding it at the end keeps it the last child after
			// every bind, and a SKU form appended in between lands just before it.
			removeView(dividingView);
			if (promotionRule.hasTips()) {
				promotionView.setData(promotionRule);
				// Attaching only when the view has no parent avoids adding the same child twice,
				// which ViewGroup rejects with an exception.
				if (promotionView.getParent() == null) {
					// Index 2 puts it right after banner and summary, ahead of an attached SKU form.
					addView(promotionView, 2);
				}
			} else if (promotionView.getParent() != null) {
				removeView(promotionView);
			}

			final String[] dimenDesc = skuRule.getDimensionNames();
			if (dimenDesc != null && dimenDesc.length > 0) {
				// The click listener is set on every bind and points back to this view, which
				// forwards the click to skuFormListener.
				skuFormView.setData(dimenDesc);
				skuFormView.setOnClickListener(this);
				if (skuFormView.getParent() == null) {
					addView(skuFormView);
				}
			} else if (skuFormView.getParent() != null) {
				removeView(skuFormView);
			}

			addView(dividingView);
		}

		private List<String> getBannerImages(GoodsDetailModel itemModel) {
			final List<GoodsImageModel> itemImgs = itemModel.getItemImgs();
			List<String> imgUrls = new ArrayList<String>();
			// With no item images, one fixed placeholder address is used, so the banner always
			// gets at least one URL.
			if (itemImgs != null && itemImgs.size() > 0) {
				for (GoodsImageModel imgItem : itemImgs) {
					imgUrls.add(imgItem.getUrl());
				}
			} else {
				imgUrls.add("https://static.example/public_files/placeholder.png");
			}
			return imgUrls;
		}

		@Override
		public void onClick(View view) {
			// Only SKU form clicks are forwarded, and only when a listener is set.
			if (skuFormView == view && skuFormListener != null) {
				skuFormListener.onClick(view);
			}
		}

		public void setSkuFormData(String[] dimensionNames) {
			// Updates the form's content without attaching it; the form is shown only once
			// bindData has added it.
			if (skuFormView != null) {
				skuFormView.setData(dimensionNames);
			}
		}

		public void setSkuFormData(String defaultDescription) {
			if (skuFormView != null) {
				skuFormView.setData(defaultDescription);
			}
		}

		public void setOnSkuFormListener(@Nullable View.OnClickListener skuFormListener) {
			this.skuFormListener = skuFormListener;
		}

		@Nullable
		public SkuSummaryView getSelectionForm() {
			return skuFormView;
		}

		public void setDividingDesc(String textDesc) {
			dividingView.setTextDesc(textDesc);
		}

		public void setOnTitlePressedListener(View.OnLongClickListener onTitlePressedListener) {
			summaryView.setOnTitlePressedListener(onTitlePressedListener);
		}

		public TextView getGoodsTitleView() {
			return summaryView.getGoodsTitleView();
		}
}
