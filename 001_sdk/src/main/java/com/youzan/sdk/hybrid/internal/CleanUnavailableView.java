/*
 * Builds a white panel holding one centered, tappable label whose text comes from the
 * "yzsdk_cart_clean_unavailable" string, and callers react to taps through setOnCleanListener.
 * Every constructor runs init, which first creates the child views and then lays them out, so the
 * label exists before any listener can be set.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CleanUnavailableView extends FrameLayout {
    private TextView cleanTextView;
    private View dividerView;

    public CleanUnavailableView(Context context) {
        super(context);
        init(context);
    }

    public CleanUnavailableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CleanUnavailableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only usable on API 21 and above, because the four-argument FrameLayout constructor it
     * forwards to exists only from that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CleanUnavailableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * createViews must run before layoutViews, which adds the views that createViews builds.
     */
    private void init(Context context) {
        createViews(context);
        layoutViews(context);
    }

    private void createViews(Context context) {
        setBackgroundColor(Color.WHITE);
        // Sizes are given in dp and converted with dpToPx before being used as pixel values.
        int cornerRadius = Drawables.Dimens.dpToPx(2);
        int borderWidth = Drawables.Dimens.dpToPx(1);
        int paddingH = Drawables.Dimens.dpToPx(45);
        int paddingV = Drawables.Dimens.dpToPx(8);

        cleanTextView = new TextView(context);
        cleanTextView.setPadding(paddingH, paddingV, paddingH, paddingV);
        cleanTextView.setText(HybridContext.loadString(context, "yzsdk_cart_clean_unavailable"));
        cleanTextView.setTextSize(14);
        cleanTextView.setTextColor(0xFFFF6600);
        // The label's background is built from the 2dp corner radius, the 1dp border, the same
        // orange as the text and Color.TRANSPARENT, so it draws as an outlined box around the
        // padded text.
        cleanTextView.setBackgroundDrawable(Drawables.DrawableFactory.createStrokedDrawable(cornerRadius, borderWidth, 0xFFFF6600, Color.TRANSPARENT));

        dividerView = new View(context);
        dividerView.setBackgroundColor(0xFFE5E5E5);
    }

    private void layoutViews(Context context) {
        int dividingHeight = Drawables.Dimens.dpToPx(1);
        int gapH = Drawables.Dimens.dpToPx(15);

        LayoutParams clean = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label wraps its content, so these 15dp top and bottom margins decide the panel's
        // height around it.
        clean.setMargins(0, gapH, 0, gapH);
        clean.gravity = Gravity.CENTER;
        addView(cleanTextView, clean);

        // the divider's layout params are prepared, but the divider itself is not added
        FrameLayout.LayoutParams dividing = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dividingHeight);
        dividing.gravity = Gravity.BOTTOM;
    }

    /**
     * The listener goes on the label, not on the whole panel, so only taps on the label trigger
     * it.
     */
    public void setOnCleanListener(OnClickListener listener) {
        cleanTextView.setOnClickListener(listener);
    }
}
