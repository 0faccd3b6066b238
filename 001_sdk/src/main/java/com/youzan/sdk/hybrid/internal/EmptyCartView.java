/*
 * Shows an empty-cart placeholder built entirely in code: a title, a hint and a clickable action
 * label stacked and centred horizontally in a RelativeLayout. Texts are looked up by resource key
 * through HybridContext.loadString, and sizes are converted from dp through Drawables.Dimens. A
 * click on the action label goes to the listener given to setOnButtonListener.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EmptyCartView extends RelativeLayout {

    private TextView titleView;
    private TextView hintView;
    private TextView actionView;

    public EmptyCartView(Context context) {
        super(context);
        init(context);
    }

    public EmptyCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyCartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmptyCartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Views must be created before layoutViews runs, because the BELOW rules reference their ids.
     */
    private void init(Context context) {
        createViews(context);
        layoutViews(context);
    }

    private void createViews(Context context) {
        final int radius = Drawables.Dimens.dpToPx(2);
        final int borderWidth = Drawables.Dimens.dpToPx(1);
        final int horizontalPadding = Drawables.Dimens.dpToPx(45);
        final int verticalPadding = Drawables.Dimens.dpToPx(8);

        titleView = new TextView(context);
        // Generated ids let the RelativeLayout rules place the hint and button below the previous
        // view.
        titleView.setId(Drawables.ViewUtils.generateViewId());
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(14.0f);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(HybridContext.loadString(context, "yzsdk_cart_empty_title"));

        hintView = new TextView(context);
        hintView.setId(Drawables.ViewUtils.generateViewId());
        hintView.setTextColor(0xff999999);
        hintView.setTextSize(12.0f);
        hintView.setMaxLines(1);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(HybridContext.loadString(context, "yzsdk_cart_empty_hint"));

        actionView = new TextView(context);
        actionView.setId(Drawables.ViewUtils.generateViewId());
        // Clickable so the label gives press feedback and takes the click listener.
        actionView.setClickable(true);
        actionView.setTextColor(0xFFFF6600);
        actionView.setTextSize(14.0f);
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        actionView.setText(HybridContext.loadString(context, "yzsdk_cart_empty_go_shop"));
        // Rounded outline drawn in the same colour as the label text, with a transparent fill.
        actionView.setBackgroundDrawable(Drawables.DrawableFactory.createStrokedDrawable(radius,
                borderWidth, 0xFFFF6600, Color.TRANSPARENT));
    }

    /**
     * Vertical chain: title 64 dp from the top, hint 18 dp below the title, button 36 dp below the
     * hint.
     */
    private void layoutViews(Context context) {
        final int titleTopFrom = Drawables.Dimens.dpToPx(64);
        final int hintTopFrom = Drawables.Dimens.dpToPx(18);
        final int buttonTopFrom = Drawables.Dimens.dpToPx(36);

        // Each view gets fresh params because addRule and margins are stored per params object.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, titleTopFrom, 0, 0);
        addView(titleView, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        layoutParams.setMargins(0, hintTopFrom, 0, 0);
        addView(hintView, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, hintView.getId());
        layoutParams.setMargins(0, buttonTopFrom, 0, 0);
        addView(actionView, layoutParams);
    }

    /**
     * Safe to call any time after construction, since actionView is created in every constructor.
     */
    public void setOnButtonListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }
}
