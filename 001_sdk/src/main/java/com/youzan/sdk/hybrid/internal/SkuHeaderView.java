/*
 * Builds the header of a SKU panel: a white info strip at the bottom holds the close button,
 * title, price, discount tag and struck-through original price, and a framed thumbnail sits at its
 * left edge. The views are made in code and placed with `RelativeLayout` rules that refer to
 * generated ids, so `createViews` must run before `layoutViews`. The setters change text, colour
 * and visibility. The first price set through `setPriceRange` or `setPrice` is kept as the
 * default, which `reset` puts back. `onMeasure` passes a fixed height so the thumbnail can stand
 * taller than the shorter info strip.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * SKU 头部视图
 */
final class SkuHeaderView extends RelativeLayout {

	/**
	 * Both sizes are in dp and are converted in `layoutViews`: the thumbnail is 80dp square with a
	 * 4dp margin inside its frame.
	 */
	private static final int THUMB_SIZE = 80;
	private static final int THUMB_GAP = 4;

	private RelativeLayout infoContainer;
	private ImageView closeButton;
	private TextView titleView, priceView, originalPriceView;
	private TextView discountTip;
	private AvatarView thumbView;
	private FrameLayout thumbFrame;

	/**
	 * Holds the first formatted price shown, unless `setDefaultPrice` replaces it; `reset` writes
	 * it back into the price view.
	 */
	private String defaultPriceText;

	public SkuHeaderView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The order matters: views must exist, with their ids, before `layoutViews` attaches them and
	 * builds rules that refer to those ids.
	 */
	private void init(Context context) {
		initState(context);
		createViews(context);
		layoutViews(context);
		initListeners(context);
	}

	private void initState(Context context) {
	}

	private void createViews(Context context) {
		int closeGap = Drawables.Dimens.dpToPx(10);
		int tinyGap = Drawables.Dimens.dpToPx(2);
		thumbFrame = new FrameLayout(context);
		// A rounded, stroked and filled background on the frame draws the border around the
		// thumbnail.
		thumbFrame.setBackgroundDrawable(Drawables.DrawableFactory.roundedStrokeFilled(5,
				-1250068, Color.WHITE));
		thumbView = new AvatarView(context);
		// Generated ids let the `RelativeLayout` rules refer to sibling views.
		thumbView.setId(Drawables.ViewUtils.generateViewId());

		infoContainer = new RelativeLayout(context);
		infoContainer.setBackgroundColor(Color.WHITE);

		closeButton = new ImageView(context);
		// The button is made clickable here, but its listener is only attached through
		// `setOnCloseListener`.
		closeButton.setClickable(true);
		closeButton.setId(Drawables.ViewUtils.generateViewId());
		closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		closeButton.setImageDrawable(HybridContext.loadDrawable(context, "yzsdk_icon_close"));
		closeButton.setPadding(closeGap, closeGap, closeGap, closeGap);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		titleView.setId(Drawables.ViewUtils.generateViewId());
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(-11447983);
		titleView.setTextSize(14);
		priceView = new TextView(context);
		priceView.setId(Drawables.ViewUtils.generateViewId());
		priceView.setTextColor(-39424);
		priceView.setSingleLine();
		priceView.setTextSize(18);

		discountTip = new TextView(context);
		discountTip.setId(Drawables.ViewUtils.generateViewId());
		// `maxEms` 5 caps the width of the discount tag so a long tip cannot push into the layout.
		discountTip.setMaxEms(5);
		discountTip.setGravity(Gravity.CENTER_VERTICAL);
		discountTip.setTextColor(Color.WHITE);
		discountTip.setTextSize(12);
		discountTip.setSingleLine();
		discountTip.setBackgroundDrawable(Drawables.DrawableFactory.roundedStrokeFilled(1,
				-48060, -48060));
		discountTip.setPadding(tinyGap, 0, tinyGap, 0);

		originalPriceView = new TextView(context);
		originalPriceView.setId(Drawables.ViewUtils.generateViewId());
		originalPriceView.setTextSize(12);
		originalPriceView.setSingleLine();
		originalPriceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		originalPriceView.setTextColor(-6710887);
		// `setFlags` replaces the paint flags with strike-through plus anti-alias, so the original
		// price is drawn crossed out.
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	private void layoutViews(Context context) {
		int thumbSize = Drawables.Dimens.dpToPx(THUMB_SIZE);
		int gap = Drawables.Dimens.dpToPx(THUMB_GAP);
		int gapH = Drawables.Dimens.SPACE_8DP;
		int gapV = Drawables.Dimens.SPACE_6DP;

		// The info strip is 85% of the thumbnail size. At density 2, for example, the 80dp
		// thumbnail is 160px and the strip is 136px high, so the framed thumbnail (160px plus
		// margins), aligned to the same bottom, rises above the strip.
		int containerHeight = (int) (thumbSize * 0.85);
		int closeSize = Drawables.Dimens.dpToPx(48);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(thumbSize, thumbSize);
		lp.gravity = Gravity.CENTER;
		lp.setMargins(gap, gap, gap, gap);
		thumbFrame.addView(thumbView, lp);

		RelativeLayout.LayoutParams rp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.setMargins(gapH, gapV, gapH, gapV);
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		thumbFrame.setLayoutParams(rp);

		rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		infoContainer.setLayoutParams(rp);

		rp = new RelativeLayout.LayoutParams(closeSize, closeSize);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		infoContainer.addView(closeButton, rp);

		rp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A left margin of the thumbnail size plus three horizontal gaps moves the title past the
		// framed thumbnail, which overlaps the strip.
		rp.setMargins(thumbSize + gapH * 3, gapV, 0, 0);
		// Being aligned both to the parent's left and to the left of the close button stretches
		// the title between them, so a long title is cut with an ellipsis before the button.
		rp.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		infoContainer.addView(titleView, rp);

		rp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rp.setMargins(0, gapV, 0, gapV);
		rp.addRule(RelativeLayout.BELOW, titleView.getId());
		rp.addRule(RelativeLayout.ALIGN_LEFT, titleView.getId());
		infoContainer.addView(priceView, rp);

		rp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Aligning baselines keeps the discount tag's text on the same line as the larger price
		// text.
		rp.addRule(RelativeLayout.ALIGN_BASELINE, priceView.getId());
		rp.addRule(RelativeLayout.RIGHT_OF, priceView.getId());
		rp.setMargins(gapH, 0, gapH, 0);
		infoContainer.addView(discountTip, rp);

		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_LEFT, priceView.getId());
		rp.addRule(RelativeLayout.BELOW, priceView.getId());
		infoContainer.addView(originalPriceView, rp);

		// The info strip is added before the thumbnail frame, so the frame is drawn on top where
		// they overlap.
		addView(infoContainer);
		addView(thumbFrame);
	}

	private void initListeners(Context context) {
	}

	public void setOnCloseListener(OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	public void setThumbUrl(String url) {
		thumbView.setImageURI(url);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setPriceRange(double minPrice, double maxPrice) {
		String content;
		// Equal bounds give one price, and different bounds a range: 9.9 and 9.9 give "¥ 9.90",
		// while 9.9 and 19.9 give "¥ 9.90 - 19.90". `Locale.CHINA` keeps '.' as the decimal mark.
		if (minPrice == maxPrice) {
			content = String.format(Locale.CHINA, "¥ %.02f", minPrice);
		} else {
			content = String.format(Locale.CHINA, "¥ %.02f - %.02f", minPrice, maxPrice);
		}
		priceView.setText(content);

		// Only the first price shown becomes the default; later calls change just the visible
		// text.
		if (defaultPriceText == null) {
			defaultPriceText = content;
		}
	}

	public void setPrice(double price) {
		String content = String.format(Locale.CHINA, "¥ %.02f", price);
		setPriceText(content);

		if (defaultPriceText == null) {
			defaultPriceText = content;
		}
	}

	public void setPriceText(String priceText) {
		priceView.setText(priceText);
	}

	public void setContainerBackground(Drawable background) {
		infoContainer.setBackgroundDrawable(background);
	}

	public void setDiscountStyle(boolean hasDiscount) {
		// The discount colour is the same as the discount tag's background, so a discounted price
		// matches the tag.
		priceView.setTextColor(hasDiscount ? -48060 : -39424);
	}

	public void setDiscountTip(String tip) {
		if (TextUtils.isEmpty(tip)) {
			discountTip.setVisibility(View.GONE);
		} else {
			discountTip.setText(tip);
			discountTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * `Collections.min` and `max` throw on an empty list, so the list must hold at least one
	 * price; the original-price view's visibility is left as it is.
	 */
	public void setPriceList(List<Double> priceList) {
		double originalPrice = Collections.min(priceList);
		double originalPriceMax = Collections.max(priceList);
		setOriginalPriceRange(originalPrice, originalPriceMax);
	}

	/**
	 * A null or empty value hides the original price; otherwise the value is placed into the
	 * `yzsdk_sku_original_price` string resource.
	 */
	public void setOriginalPrice(@Nullable String originalPrice) {
		if (TextUtils.isEmpty(originalPrice)) {
			originalPriceView.setVisibility(GONE);
		} else {
			originalPriceView.setVisibility(VISIBLE);
			originalPriceView.setText(HybridContext.loadString(getContext(), "yzsdk_sku_original_price", originalPrice));
		}
	}

	/**
	 * Unlike `setOriginalPrice`, this only sets the text and never changes visibility; it uses the
	 * same single-price or range formatting as `setPriceRange`.
	 */
	public void setOriginalPriceRange(double minPrice, double maxPrice) {
		String content;

		if (minPrice == maxPrice) {
			String price = String.format(Locale.CHINA, "¥ %.02f", minPrice);
			content = HybridContext.loadString(getContext(), "yzsdk_sku_original_price", price);
		} else {
			String price = String.format(Locale.CHINA, "¥ %.02f - %.02f", minPrice, maxPrice);
			content = HybridContext.loadString(getContext(), "yzsdk_sku_original_price", price);
		}
		originalPriceView.setText(content);
	}

	public void setOriginalPriceHidden(boolean hidden) {
		this.originalPriceView.setVisibility(hidden ? GONE : VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is 164dp plus one pixel, and the parent's height spec decides through
		// `resolveMeasuredSize`.
		int height = Drawables.Dimens.dpToPx(164) + 1;
		super.onMeasure(widthMeasureSpec, Drawables.ViewUtils.resolveMeasuredSize(heightMeasureSpec, height));
	}

	public void setDefaultPrice(String price) {
		defaultPriceText = price;
	}

	/**
	 * The price is put back only when a non-empty default exists. The original-price text is
	 * cleared, but the view is not hidden.
	 */
	public void reset() {
		if (!TextUtils.isEmpty(defaultPriceText)) {
			priceView.setText(defaultPriceText);
		}

		originalPriceView.setText("");
	}
}
