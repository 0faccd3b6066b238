/*
 * Builds the row that separates the cart's goods lists. In the available form it is a single 1dp
 * grey divider; in the unavailable form it is a 56dp grey hint text followed by the divider. Views
 * are created once in init and only placed by setupLayouts, which clears the children and refills
 * them from isAvailable. Only the two-argument constructor, makeAvailable and makeUnavailable call
 * setupLayouts, so a view made by any other constructor has no children until one of those methods
 * runs.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.sdk.hybrid.internal.Drawables.Dimens;
import com.youzan.sdk.hybrid.internal.Drawables.ViewUtils;

public class CartHintView extends LinearLayout {
    private boolean isAvailable = false;
    private View topBlank, bottomDivider, topDivider, bottomBlank;
    private TextView hintText;

    public CartHintView(Context context, boolean available) {
        super(context);
        // init must run before setupLayouts so the child views exist; the flag is set between the
        // two calls.
        init(context);
        isAvailable = available;
        setupLayouts(context);
    }

    public CartHintView(Context context) {
        super(context);
        init(context);
    }

    public CartHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CartHintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        createViews(context);
    }

    private void createViews(Context context) {
        hintText = new TextView(context);
        hintText.setId(ViewUtils.generateViewId());
        // The hint text is 12sp, centred and opaque grey; its string is loaded from the SDK's
        // resources by name.
        hintText.setTextColor(0xFF999999);
        hintText.setTextSize(12);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText(HybridContext.loadString(context, "yzsdk_cart_unavailable_hint"));

        topBlank = new View(context);
        topBlank.setBackgroundColor(0xFFFFFFFF);
        bottomBlank = new View(context);
        bottomBlank.setBackgroundColor(0xFFFFFFFF);

        topDivider = new View(context);
        topDivider.setBackgroundColor(0xFFE5E5E5);
        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(0xFFE5E5E5);
    }

    private void setupLayouts(Context context) {
        // Heights are given in dp and converted to pixels: 56 for the hint, 10 for the blanks and
        // 1 for the dividers.
        int hintHeight = Dimens.dpToPx(56.0F);
        int blankHeight = Dimens.dpToPx(10.0F);
        int dividingHeight = Dimens.dpToPx(1.0F);

        LayoutParams blankLayout = new LayoutParams(LayoutParams.MATCH_PARENT, blankHeight);
        LayoutParams dividingLayout = new LayoutParams(LayoutParams.MATCH_PARENT, dividingHeight);
        LayoutParams hintLayout = new LayoutParams(LayoutParams.MATCH_PARENT, hintHeight);
        // The old children are removed first, so each call shows only the current state's views.
        removeAllViews();
        if (isAvailable) {
            addView(topDivider, dividingLayout);
        } else {
            addView(hintText, hintLayout);
            addView(bottomDivider, dividingLayout);
        }
    }

    /**
     * Lets an existing view switch forms; calling it again just rebuilds the same children.
     */
    public void makeAvailable() {
        isAvailable = true;
        setupLayouts(getContext());
    }

    public void makeUnavailable() {
        isAvailable = false;
        setupLayouts(getContext());
    }
}
