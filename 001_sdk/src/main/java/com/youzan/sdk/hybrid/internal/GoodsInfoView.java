/*
 * Builds a vertical goods summary block: a title, a price row with a discount badge, a
 * struck-through original price, a three-column row for postage, stock left and units sold, and a
 * thin divider. Both constructors set the orientation and build all views once. bindData then
 * fills the texts from a GoodsDetailModel and a PriceCalculator and shows or hides the optional
 * parts. The title is the only interactive part: its long-click listener comes from
 * setOnTitlePressedListener, and getGoodsTitleView exposes the view so a caller can compare
 * against it.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.sdk.model.goods.GoodsDetailModel;

final class GoodsInfoView extends LinearLayout {

    /**
     * Longer titles are cut at two lines with a trailing ellipsis.
     */
    private final static int TITLE_MAX_LINES = 2;

    private TextView titleView;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView postFeeView;
    private TextView leftNumView;
    private TextView soldNumView;
    private TextView discountView;

    public GoodsInfoView(Context context) {
        super(context);
        init(context);
        buildViews(context);
    }

    public GoodsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        buildViews(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
    }

    private void buildViews(Context context) {
        // Margins are converted from dp once: gapH for the sides, gapV above and below, and
        // tinyGap for the badge's inner padding.
        int gapH = Drawables.Dimens.dpToPx(8);
        int gapV = Drawables.Dimens.dpToPx(4);
        int tinyGap = Drawables.Dimens.dpToPx(2);

        //商品名称
        titleView = new TextView(context);
        // Long-clickable so that the listener from setOnTitlePressedListener receives long
        // presses.
        titleView.setLongClickable(true);
        titleView.setMaxLines(TITLE_MAX_LINES);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF515151);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(gapH, gapV, gapH, gapV);
        titleView.setLayoutParams(titleLp);
        addView(titleView);

        LinearLayout priceLayout = new LinearLayout(context);
        priceLayout.setGravity(Gravity.CENTER_VERTICAL);
        priceLayout.setOrientation(LinearLayout.HORIZONTAL);

        //商品售价
        priceView = new TextView(context);
        priceView.setGravity(Gravity.CENTER_VERTICAL);
        priceView.setTextColor(0xFFFF6600);
        priceView.setTextSize(24);
        priceView.setSingleLine();
        LinearLayout.LayoutParams realPriceLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceLayout.addView(priceView, realPriceLp);
        //折扣信息
        discountView = new TextView(context);
        discountView.setGravity(Gravity.CENTER_VERTICAL);
        discountView.setTextColor(Color.WHITE);
        discountView.setTextSize(12);
        discountView.setSingleLine();
        // Stroke and fill share the same red, giving a solid rounded badge behind the white text.
        discountView.setBackgroundDrawable(
                Drawables.DrawableFactory.roundedStrokeFilled(1, 0xFFFF4444, 0xFFFF4444));
        discountView.setPadding(tinyGap, 0, tinyGap, 0);
        LinearLayout.LayoutParams discountTitleLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        discountTitleLp.setMargins(gapH, 0, gapH, 0);
        // Starts invisible; bindData later makes it visible or gone depending on the discount tip.
        discountView.setVisibility(INVISIBLE);
        priceLayout.addView(discountView, discountTitleLp);

        LinearLayout.LayoutParams priceLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceLp.setMargins(gapH, 0, gapH, gapV);
        addView(priceLayout, priceLp);

        //商品原价
        originalPriceView = new TextView(context);
        originalPriceView.setTextSize(12);
        originalPriceView.setSingleLine();
        originalPriceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        originalPriceView.setTextColor(0xFF999999);
        // setFlags replaces the whole flag set, so anti-aliasing is listed again beside
        // strike-through; dropping it would leave the text jagged.
        originalPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG
                | Paint.STRIKE_THRU_TEXT_FLAG);
        LinearLayout.LayoutParams originalPriceLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        originalPriceLp.setMargins(gapH, 0, gapH, gapV);
        originalPriceView.setLayoutParams(originalPriceLp);
        addView(originalPriceView);

        //状态指示
        LinearLayout stateContainer = new LinearLayout(context);
        stateContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Three children, each with weight 1 against a sum of 3, split the row into equal thirds:
        // postage left-aligned, stock centred, sold right-aligned.
        stateContainer.setWeightSum(3);
        LinearLayout.LayoutParams stateCtnLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stateCtnLp.setMargins(0, 0, 0, gapV);
        stateContainer.setLayoutParams(stateCtnLp);
        addView(stateContainer);

        //邮费
        postFeeView = new TextView(context);
        postFeeView.setTextSize(12);
        postFeeView.setTextColor(0xFF999999);
        postFeeView.setSingleLine();
        postFeeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams stateFeeLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stateFeeLp.setMargins(gapH, gapV, gapH, gapV);
        stateFeeLp.weight = 1;
        postFeeView.setLayoutParams(stateFeeLp);
        stateContainer.addView(postFeeView);

        //余货量
        leftNumView = new TextView(context);
        leftNumView.setTextSize(12);
        leftNumView.setTextColor(0xFF999999);
        leftNumView.setSingleLine();
        leftNumView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams stateLeftLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stateLeftLp.setMargins(gapH, gapV, gapH, gapV);
        stateLeftLp.weight = 1;
        leftNumView.setLayoutParams(stateLeftLp);
        stateContainer.addView(leftNumView);

        //售出量
        soldNumView = new TextView(context);
        soldNumView.setTextSize(12);
        soldNumView.setTextColor(0xFF999999);
        soldNumView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        soldNumView.setSingleLine();
        LinearLayout.LayoutParams stateSoldLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stateSoldLp.setMargins(gapH, gapV, gapH, gapV);
        stateSoldLp.weight = 1;
        soldNumView.setLayoutParams(stateSoldLp);
        stateContainer.addView(soldNumView);

        //分割线
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 2);
        divider.setLayoutParams(dividerLp);
        addView(divider);
    }

    /**
     * hasDiscount turns the price red instead of orange. The shown price is the discount range
     * with the currency prefix.
     */
    public void bindData(GoodsDetailModel data, PriceCalculator priceRule,
                         boolean hideGoodsSold, boolean hasDiscount) {
        titleView.setText(data.getTitle());
        priceView.setTextColor(hasDiscount ? 0xFFFF4444 : 0xFFFF6600);
        priceView.setGravity(Gravity.CENTER_VERTICAL);
        priceView.setText(HybridContext.loadString(getContext(),
                "yzsdk_basic_prefix_rmb", priceRule.getDiscountRange()));

        // The struck-through price appears only when the calculator has a price range; a null
        // range removes the row with GONE.
        if (priceRule.getPriceRange() != null) {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(HybridContext.loadString(getContext(),
                    "yzsdk_basic_original_price", priceRule.getPriceRange()));
        } else {
            originalPriceView.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing tip collapses the badge and the
        // price sits alone in its row.
        if (!TextUtils.isEmpty(priceRule.getDiscountTip())) {
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(priceRule.getDiscountTip());
        } else {
            discountView.setVisibility(View.GONE);
        }

        // formatPostFee returns null only for a null fee. "0" becomes the free-postage text and
        // "8" becomes currency text, while a negative or non-numeric fee comes back raw before the
        // postage prefix is added.
        String deliveryFee = PriceUtils.formatPostFee(getContext(), priceRule.getPostage());
        if (deliveryFee == null) {
            postFeeView.setVisibility(View.GONE);
        } else {
            postFeeView.setText(HybridContext.loadString(getContext(),
                    "yzsdk_basic_prefix_post_fee", deliveryFee));
            postFeeView.setVisibility(View.VISIBLE);
        }

        // The stock and sold counts go in as format arguments of their prefix strings.
        leftNumView.setText(HybridContext.loadString(getContext(),
                "yzsdk_basic_prefix_left", data.getNum()));
        soldNumView.setText(HybridContext.loadString(getContext(),
                "yzsdk_basic_prefix_sold", data.getSoldNum()));

        // INVISIBLE keeps the sold column's third of the row.
        setSoldNumHidden(hideGoodsSold);
    }

    /**
     * Only the title gets this listener; calling again replaces the previous one.
     */
    public void setOnTitlePressedListener(OnLongClickListener listener) {
        titleView.setOnLongClickListener(listener);
    }

    public TextView getGoodsTitleView() {
        return titleView;
    }

    /**
     * Passing false makes the count visible again, so the flag can change on each bind.
     */
    private void setSoldNumHidden(boolean hide) {
        soldNumView.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

}
