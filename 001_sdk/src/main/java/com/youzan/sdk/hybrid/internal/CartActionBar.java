/*
 * Builds a bottom checkout bar in code: a select-all checkbox on the left, a price summary with a
 * hint line under it, and a pay button and a delete button that share one right-hand slot. Every
 * constructor runs init, which creates the children, places them with RelativeLayout rules and
 * then shows the normal state. showNormalState and showEditState swap which right-hand button is
 * visible. setSummary fills in the count and price text, and the listener setters pass checkbox
 * changes and button clicks to the caller.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 购物车底部结算栏
 */
public class CartActionBar extends RelativeLayout {

    /**
     * Checkbox reached through setPick, isPicked, setOnPickedListener and getPickButton; its label
     * is the select-all string.
     */
    private CheckableItemView pickBox;
    private TextView summary;
    private TextView payHint;
    /**
     * payButton and deleteButton get identical layout rules, so visibility alone decides which one
     * the user sees.
     */
    private TextView payButton;
    private TextView deleteButton;
    private View divider;

    public CartActionBar(Context context) {
        super(context);
        init(context);
    }

    public CartActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CartActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * createViews must run before layoutViews, because the layout rules read the IDs that
     * createViews assigns to payButton and summary.
     */
    private void init(Context context) {
        createViews(context);
        layoutViews(context);
        applyDefaultState(context);
    }

    private void createViews(Context context) {
        int POINT_GAP = Drawables.Dimens.dpToPx(10.0f);
        //选择按钮
        pickBox = new CheckableItemView(context);
        pickBox.setId(Drawables.ViewUtils.generateViewId());
        pickBox.setButtonPadding(POINT_GAP);
        pickBox.setButtonDrawable(Drawables.DrawableFactory.createCheckboxSelector(context));
        pickBox.setTextColor(0xff333333);
        pickBox.setTextSize(14.0f);
        String allCheck = HybridContext.loadString(context, "yzsdk_cart_select_all");
        pickBox.setText(allCheck);

        summary = new TextView(context);
        // summary needs an ID because payHint is placed BELOW it and ALIGN_RIGHT to it.
        summary.setId(Drawables.ViewUtils.generateViewId());
        summary.setGravity(Gravity.RIGHT);
        summary.setTextColor(0xffff4444);
        summary.setTextSize(12.0f);

        payHint = new TextView(context);
        payHint.setId(Drawables.ViewUtils.generateViewId());
        payHint.setGravity(Gravity.RIGHT);
        payHint.setTextColor(0xff999999);
        payHint.setTextSize(10.0f);
        payHint.setText(HybridContext.loadString(context, "yzsdk_cart_pay_hint"));

        payButton = new TextView(context);
        // payButton's ID is the anchor for the LEFT_OF rules on summary and payHint.
        payButton.setId(Drawables.ViewUtils.generateViewId());
        payButton.setClickable(true);
        payButton.setGravity(Gravity.CENTER);
        payButton.setTextSize(14.0f);
        payButton.setBackgroundDrawable(Drawables.DrawableFactory.createRedButtonSelector());
        payButton.setText(HybridContext.loadString(context, "yzsdk_cart_pay"));

        deleteButton = new TextView(context);
        deleteButton.setId(Drawables.ViewUtils.generateViewId());
        deleteButton.setClickable(true);
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setTextSize(14.0f);
        deleteButton.setBackgroundDrawable(Drawables.DrawableFactory.createRedButtonSelector());
        deleteButton.setText(HybridContext.loadString(context, "yzsdk_cart_delete"));

        //分割线
        divider = new View(context);
        divider.setBackgroundColor(0xffcccccc);
    }

    private void layoutViews(Context context) {
        int BUTTON_WIDTH = Drawables.Dimens.dpToPx(110.0f);
        int DIVIDER_HEIGHT = Drawables.Dimens.dpToPx(0.5f);
        int REQUEST_GAP = Drawables.Dimens.dpToPx(10.0f);

        //添加--全选按钮
        RelativeLayout.LayoutParams boxParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(pickBox, boxParams);
        // 结算customButton
        RelativeLayout.LayoutParams deleteButtonLayoutParams =
                new RelativeLayout.LayoutParams(BUTTON_WIDTH, LayoutParams.MATCH_PARENT);
        // deleteButton is added before payButton with the same right-aligned rule and width, so
        // the two overlap exactly and payButton, added later, draws above it if both are visible.
        deleteButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(deleteButton, deleteButtonLayoutParams);
        RelativeLayout.LayoutParams buttonParams =
                new RelativeLayout.LayoutParams(BUTTON_WIDTH, LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(payButton, buttonParams);
        //添加总价摘要：合计
        RelativeLayout.LayoutParams summaryParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // summary sits to the left of payButton, 12dp below the top and 10dp from the button;
        // payButton is only ever made INVISIBLE, not GONE, so this anchor keeps its place in edit
        // state.
        summaryParams.addRule(RelativeLayout.LEFT_OF, payButton.getId());
        summaryParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        summaryParams.setMargins(0,
                Drawables.Dimens.dpToPx(12.0f), REQUEST_GAP, 0);
        addView(summary, summaryParams);
        RelativeLayout.LayoutParams hintParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.LEFT_OF, payButton.getId());
        // The hint goes under summary and shares its right edge, so both lines stay right-aligned
        // however long the summary text is.
        hintParams.addRule(RelativeLayout.BELOW, summary.getId());
        hintParams.addRule(RelativeLayout.ALIGN_RIGHT, summary.getId());
        addView(payHint, hintParams);

        //最顶部添加分割线
        RelativeLayout.LayoutParams dividerParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT);
        // Added last, the 0.5dp divider spans the full width along the top edge and draws over any
        // child beneath it there.
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(divider, dividerParams);
    }

    private void applyDefaultState(Context context) {
        // Starting in normal state hides deleteButton, so a new bar shows the summary, hint and
        // pay button.
        showNormalState();
    }

    public void setPick(boolean picked) {
        this.pickBox.setPicked(picked, false);
    }

    public boolean isPicked() {
        return this.pickBox.isPicked();
    }

    public void setOnPickedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.pickBox.setOnPickedListener(listener);
    }

    /**
     * Returns the button which used to check/uncheck.
     *
     * @return The button.
     */
    public View getPickButton() {
        return this.pickBox;
    }

    /**
     * Sets the bar to edit state.
     */
    public void showEditState() {
        // INVISIBLE rather than GONE keeps these views measured, so nothing shifts when switching
        // between the two states.
        summary.setVisibility(View.INVISIBLE);
        payHint.setVisibility(View.INVISIBLE);
        payButton.setVisibility(View.INVISIBLE);

        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the bar to summary state.
     */
    public void showNormalState() {
        summary.setVisibility(View.VISIBLE);
        payHint.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);

        deleteButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Enables or disables both buttons together, whichever one is currently visible.
     */
    public void setActive(boolean isActive) {
        payButton.setEnabled(isActive);
        deleteButton.setEnabled(isActive);
    }

    /**
     * 设置摘要价格
     *
     * @param totalNum 该订单商品数量
     * @param price    该订单总价
     */
    public void setSummary(int totalNum, double price) {
        final String buttonText;
        // Only an exact zero price uses the plain pay label; any other value, for example totalNum
        // 3 with price 59.9, formats the count 3 into the button text.
        if (price == 0) {
            buttonText = HybridContext.loadString(getContext(), "yzsdk_cart_pay");
        } else {
            buttonText = HybridContext.loadString(getContext(), "yzsdk_cart_pay_with_num", totalNum);
        }
        payButton.setText(buttonText);
        // The summary line is always rewritten from price, including when price is 0.
        String hint = HybridContext.loadString(getContext(),
                "yzsdk_cart_pay_summary", price);
        summary.setText(hint);
    }

    /**
     * Clicks reach this listener only while deleteButton is visible and enabled, because INVISIBLE
     * or disabled views do not deliver clicks.
     */
    public void setOnDeleteListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setOnPayListener(OnClickListener onPayListener) {
        payButton.setOnClickListener(onPayListener);
    }
}
