/*
 * Builds a fixed-height row with an indicator image at the right edge, a short gray hint text to
 * its left, a horizontal area for caller-supplied item views filling the rest, and hairline
 * dividers at the top and bottom. Every constructor runs init and then initViews, so the
 * background and all children exist before any setter is used. Children are placed by
 * RelativeLayout rules that refer to each other's generated ids, so they are created right to
 * left, and onMeasure then forces the row's height.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HeaderBarView extends RelativeLayout {

    private static final int DEFAULT_HEIGHT_DP = 48;
    private LinearLayout itemContainer;
    private View topDivider;
    private View bottomDivider;
    private TextView hintText;
    private ImageView indicatorImage;
    /**
     * Explicit row height, used as is by onMeasure; only the two-argument constructor sets it, and
     * a value of 0 or less makes onMeasure fall back to the default.
     */
    private int layoutHeight = 0;

    public HeaderBarView(Context context) {
        super(context);
        init(context);
        initViews(context);
    }

    public HeaderBarView(Context context, int layoutHeight) {
        super(context);
        this.layoutHeight = layoutHeight;
        init(context);
        initViews(context);
    }

    public HeaderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initViews(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        setBackgroundDrawable(Drawables.DrawableFactory.createButtonSelector());
    }

    /**
     * Order matters: the indicator needs its id before the hint text is placed LEFT_OF it, and the
     * hint text needs its id before the item container is placed LEFT_OF it; the dividers are
     * added last so they are drawn above the other children.
     */
    private void initViews(Context context) {
        //箭头
        indicatorImage = createIndicator(context);
        indicatorImage.setBackgroundDrawable(
                HybridContext.loadDrawable(context, "yzsdk_icon_arrow_right"));
        indicatorImage.setId(Drawables.ViewUtils.generateViewId());
        addView(indicatorImage);
        //返回提示
        hintText = createHintText(context, indicatorImage.getId());
        hintText.setId(Drawables.ViewUtils.generateViewId());
        addView(hintText);
        //Item插入区
        itemContainer = createItemContainer(context, hintText.getId());
        addView(itemContainer);
        //上下分割线
        topDivider = createDivider(context, true);
        addView(topDivider);
        bottomDivider = createDivider(context, false);
        addView(bottomDivider);
    }

    private View createDivider(Context context, boolean isTop) {
        View view = new View(context);
        view.setBackgroundColor(0xffe5e5e5);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                Drawables.Dimens.HAIRLINE_PX);
        lp.addRule(isTop ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(lp);
        return view;
    }

    private ImageView createIndicator(Context context) {
        ImageView indicator = new ImageView(context);
        indicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams lp = new LayoutParams(
                Drawables.Dimens.dpToPx(16),
                Drawables.Dimens.dpToPx(16));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.setMargins(0, 0, Drawables.Dimens.SPACE_8DP, 0);
        indicator.setLayoutParams(lp);
        return indicator;
    }

    /**
     * With both ALIGN_PARENT_LEFT and LEFT_OF the hint text, the container's right edge stops at
     * the hint, so items never overlap it; beforeID must be the id of a sibling in this layout.
     */
    private LinearLayout createItemContainer(Context context, int beforeID) {
        int gapH = Drawables.Dimens.SPACE_8DP;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(gapH, 0, gapH, 0);

        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(LEFT_OF, beforeID);
        layout.setLayoutParams(lp);
        return layout;
    }

    private TextView createHintText(Context context, int beforeID) {
        TextView tv = new TextView(context);
        tv.setSingleLine();
        // The hint stays on one line at most about four ems wide, and longer text is cut with a
        // trailing ellipsis so the item area keeps its space.
        tv.setMaxEms(4);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(0xff999999);
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(LEFT_OF, beforeID);
        lp.addRule(CENTER_VERTICAL);
        tv.setLayoutParams(lp);
        return tv;
    }

    /**
     * Null views are ignored. Each item gets the same small margin on both sides, on top of the
     * container's own horizontal padding, and is appended after any items already present.
     */
    public void addItem(View view) {
        if (view != null) {
            int gapH = Drawables.Dimens.dpToPx(2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(gapH, 0, gapH, 0);
            itemContainer.addView(view, lp);
        }
    }

    /**
     * Removes only the caller's items; the indicator, hint text and dividers stay.
     */
    public void clearItems() {
        itemContainer.removeAllViews();
    }

    public void setTopDividerHidden(boolean hide) {
        topDivider.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setBottomDividerHidden(boolean hide) {
        bottomDivider.setVisibility(hide ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = layoutHeight > 0 ? layoutHeight : Drawables.Dimens.dpToPx(DEFAULT_HEIGHT_DP);
        // The parent's height spec is discarded and replaced by an EXACTLY spec, so the row always
        // measures to this height even under wrap_content or match_parent; the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height,
                        MeasureSpec.EXACTLY));
    }

    public void setHintText(String content) {
        hintText.setText(content);
    }

    public void setIndicatorImage(@DrawableRes int drawable) {
        // The default arrow is a background, so it is cleared for the new image to replace it.
        indicatorImage.setBackgroundDrawable(null);
        indicatorImage.setImageResource(drawable);
    }
}
