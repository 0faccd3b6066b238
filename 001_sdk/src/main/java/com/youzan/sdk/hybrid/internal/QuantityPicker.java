/*
 * A purchase-quantity row with a QuantityStepper on the right and a title on the left. Below the
 * title sit a remaining-stock hint and a purchase-limit hint that shows only when a limit is set.
 * The picker acts as the stepper's InputChecker: it clamps each requested count between 1 and the
 * smaller of stock and limit, and it shows a toast when a button press goes past the top. The
 * constructor must finish buildLayout before any setter runs, because the setters update the hint
 * views that buildLayout creates.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 数字输入控件
 * <p>不可用时禁用按钮</p>
 */
public final class QuantityPicker extends RelativeLayout implements QuantityStepper.InputChecker {

    private static final int TITLE_TEXT_SIZE_SP = 14;
    private static final int HINT_TEXT_SIZE_SP = 12;
    private static final int HINT_MIN_EMS = 4;

    /**
     * This is the purchase limit, and checkValue and setQuotaCount both treat 0 as meaning no
     * limit.
     */
    private int quotaCount = 0;
    /**
     * Stock of the currently chosen variant. It is shown in the left hint and used as the upper
     * bound.
     */
    private int skuQuantity = 0;
    /**
     * Stock of the whole product, kept so that reset can restore skuQuantity to it.
     */
    private int goodsQuantity = 0;

    // 输入框
    private QuantityStepper quantityStepper;

    // 剩余库存提示
    private TextView leftHintView;

    // 限购提示
    private TextView quotaHintView;

    private void buildLayout(Context context) {
        final int gapH = Drawables.Dimens.PADDING_8DP;
        final int gapV = Drawables.Dimens.SPACE_15DP;

        quantityStepper = new QuantityStepper(context);
        quantityStepper.setOnInputChecker(this);

        final RelativeLayout.LayoutParams countLP = new RelativeLayout.LayoutParams(quantityStepper.getLayoutWidth(), quantityStepper.getLayoutHeight());
        countLP.setMargins(gapH, gapV, 0, gapV);
        countLP.addRule(CENTER_VERTICAL);
        countLP.addRule(ALIGN_PARENT_RIGHT);
        addView(quantityStepper, countLP);

        // 标题内容
        // 购买数量
        final TextView quantityTitleTv = new TextView(context);
        // Generated ids let the RelativeLayout rules below refer to these views through BELOW,
        // RIGHT_OF and ALIGN_BOTTOM.
        quantityTitleTv.setId(Drawables.ViewUtils.generateViewId());
        quantityTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP);
        quantityTitleTv.setTextColor(0xFF515151);
        quantityTitleTv.setSingleLine();
        quantityTitleTv.setText(HybridContext.loadString(context, "yzsdk_quantity_buy_count"));
        RelativeLayout.LayoutParams quantityTitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        quantityTitleLP.setMargins(gapH, gapV, gapH, 0);
        quantityTitleLP.addRule(ALIGN_PARENT_TOP);
        quantityTitleLP.addRule(ALIGN_PARENT_LEFT);
        addView(quantityTitleTv, quantityTitleLP);

        leftHintView = new TextView(context);
        leftHintView.setId(Drawables.ViewUtils.generateViewId());
        leftHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, HINT_TEXT_SIZE_SP);
        leftHintView.setTextColor(0xFF999999);
        leftHintView.setMinEms(HINT_MIN_EMS);
        leftHintView.setSingleLine();
        // This text is built while skuQuantity is still 0, and setSkuQuantity replaces it later.
        leftHintView.setText(HybridContext.loadString(context, "yzsdk_quantity_hint_left", skuQuantity));
        RelativeLayout.LayoutParams leftHintLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftHintLP.setMargins(gapH, gapV, gapH, gapV);
        leftHintLP.addRule(ALIGN_PARENT_LEFT);
        leftHintLP.addRule(BELOW, quantityTitleTv.getId());
        addView(leftHintView, leftHintLP);

        quotaHintView = new TextView(context);
        quotaHintView.setId(Drawables.ViewUtils.generateViewId());
        quotaHintView.setMinEms(HINT_MIN_EMS);
        quotaHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, HINT_TEXT_SIZE_SP);
        quotaHintView.setTextColor(0xFFF15A0C);
        quotaHintView.setSingleLine();
        quotaHintView.setText(HybridContext.loadString(context, "yzsdk_quantity_hint_quota", quotaCount));
        quotaHintView.setVisibility(GONE);
        RelativeLayout.LayoutParams quotaHintLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        quotaHintLP.setMargins(0, 0, gapH, 0);
        // The limit hint sits right after the stock hint and shares its bottom edge, so both hints
        // read as one line.
        quotaHintLP.addRule(RIGHT_OF, leftHintView.getId());
        quotaHintLP.addRule(ALIGN_BOTTOM, leftHintView.getId());
        addView(quotaHintView, quotaHintLP);
    }

    public QuantityPicker(Context context) {
        super(context);
        init(context);
        buildLayout(context);
    }

    private void init(Context context) {
    }

    public void setQuotaCount(int quotaCount) {
        this.quotaCount = quotaCount;
        // Zero or negative values hide the limit hint.
        if (this.quotaCount > 0) {
            quotaHintView.setVisibility(VISIBLE);
            quotaHintView.setText(HybridContext.loadString(getContext(), "yzsdk_quantity_hint_quota", this.quotaCount));
        } else {
            quotaHintView.setVisibility(GONE);
        }
    }

    public void refresh() {
        quantityStepper.update();
    }


    @Override
    public int checkValue(int count, boolean hasQuotaPrompt) {
        final boolean isQuotaLarge;
        final int maxCount;
        // The limit bounds the count only when it is set and no larger than the stock. With stock
        // 10 and limit 3 the maximum is 3, and going past it names the limit. With stock 2 and
        // limit 5 the maximum is 2, and going past it shows the no-more message.
        if (skuQuantity >= quotaCount && quotaCount != 0) {
            isQuotaLarge = false;
            maxCount = quotaCount;
        } else {
            isQuotaLarge = true;
            maxCount = skuQuantity;
        }
        // 检查边界
        final int rangMin = 1;
        final int rangMax = maxCount;
        int result = count;
        // The lower bound is tested first. So with stock 0, a count of 0 comes back as 1 while a
        // count of 1 comes back as 0.
        if (result < rangMin) {
            result = rangMin;
        } else if (result > rangMax) {
            result = rangMax;
            // Only the main value of a press asks for a prompt. The stepper checks the
            // neighbouring values without one, so each press shows at most one toast.
            if (hasQuotaPrompt) {
                final String message;
                if (isQuotaLarge) {
                    message = HybridContext.loadString(getContext(), "yzsdk_quantity_no_more");
                } else {
                    message = HybridContext.loadString(getContext(), "yzsdk_quantity_goods_quota", quotaCount);
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    @Override
    public void onValueChanged(int number) {
    }

    /**
     * Returns the chosen purchase count, not the stock.
     */
    public int getQuantity() {
        return quantityStepper.getNumber();
    }

    public void setSkuQuantity(int SKUQuantity) {
        this.skuQuantity = SKUQuantity;
        leftHintView.setText(HybridContext.loadString(getContext(), "yzsdk_quantity_hint_left", this.skuQuantity));
    }

    /**
     * Also resets the variant stock to the product total.
     */
    public void setGoodsQuantity(int quantity) {
        this.goodsQuantity = quantity;
        setSkuQuantity(this.goodsQuantity);
    }

    /**
     * setNumber goes through the stepper's checker, so the 1 is clamped against the restored
     * stock.
     */
    public void reset() {
        setSkuQuantity(goodsQuantity);
        quantityStepper.setNumber(1);
    }

}
