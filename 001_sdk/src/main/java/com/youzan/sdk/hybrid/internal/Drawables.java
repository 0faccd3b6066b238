/*
 * Builds the SDK's look in code, with no XML resources. DrawableFactory makes rounded shapes,
 * dividers, state-list selectors and color state lists. Dimens converts dp to pixels from the
 * system display metrics, so no Context is needed. ViewUtils hands out view ids and resolves
 * measure specs, and Colors and Urls hold ARGB and address constants. StateListDrawable and
 * ColorStateList use the first state set that matches, so every selector here adds its empty state
 * set last as the fallback, and each earlier entry takes priority over the ones after it.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utils for generating commonly used drawables.
 */
@SuppressWarnings("WeakerAccess")
public final class Drawables {
    /**
     * Every method returns a new drawable or view on each call, so callers never share one
     * instance.
     */
    public static class DrawableFactory {
        private static final int STATE_PRESSED     = android.R.attr.state_pressed;
        private static final int STATE_SELECTED    = android.R.attr.state_selected;
        private static final int STATE_CHECKED     = android.R.attr.state_checked;
        /**
         * A negated attribute matches when that state is absent, so this entry applies to views
         * that are not enabled.
         */
        private static final int STATE_DISABLED    = -android.R.attr.state_enabled;

        /**
         * The radius is used as pixels as given, while roundedStroke and roundedStrokeFilled take
         * dp.
         */
        public static GradientDrawable roundedShape(int radius) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(radius);
            return shape;
        }

        public static GradientDrawable roundedStroke(int radiusDP, int borderColor) {
            // The fill is transparent, so only the border is drawn.
            return roundedStrokeFilled(radiusDP, borderColor, Color.TRANSPARENT);
        }

        /**
         * The radius is converted from dp and the stroke is always 1dp. At density 2, radiusDP 4
         * gives an 8px corner and a 2px border.
         */
        public static GradientDrawable roundedStrokeFilled(int radiusDP, int borderColor, int backgroundColor) {
            int DIMEN_1 = Dimens.dpToPx(1);
            int radius = Dimens.dpToPx(radiusDP);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(radius);
            shape.setColor(backgroundColor);
            shape.setStroke(DIMEN_1, borderColor);
            return shape;
        }

        public static Drawable shadowGradient() {
            // BOTTOM_TOP starts the faint shade at the bottom edge and fades to transparent at the
            // top.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Colors.COLOR_ALPHA_SHADE, Color.TRANSPARENT});
            drawable.setCornerRadius(0f);
            return drawable;
        }

        public static StateListDrawable createButtonSelector() {
            // A radius of 0 gives square corners, so both states are plain rectangles.
            GradientDrawable normal = roundedShape(0);
            normal.setColor(Color.WHITE);
            GradientDrawable pressed = roundedShape(0);
            pressed.setColor(Colors.COLOR_GREY_PRESSED);

            StateListDrawable res = new StateListDrawable();
            // Pressed must come before the empty set, because the empty set matches every state
            // and would hide the pressed look if it came first.
            res.addState(new int[]{STATE_PRESSED}, pressed);
            res.addState(new int[]{}, normal);
            return res;
        }

        public static View createDivider(ViewGroup container, int color) {
            // Defaults to a horizontal hairline 0.75dp thick.
            return createDivider(container, color, Dimens.HAIRLINE_DP, true);
        }

        public static View createDivider(ViewGroup container, int color, float sizeDp) {
            return createDivider(container, color, sizeDp, true);
        }

        /**
         * Horizontal gives a full-width line sizeDp thick, and vertical gives a full-height line
         * sizeDp wide. At density 2, 0.75dp becomes (int)(1.5 + 0.5) = 2px.
         */
        public static View createDivider(ViewGroup container, int color, float sizeDp, boolean isHor) {
            View view = new View(container.getContext());
            view.setBackgroundColor(color);

            int size = Dimens.dpToPx(sizeDp);
            int width;
            int height;
            if (isHor) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = size;
            } else {
                width = size;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // The container only supplies the context; the new view is not added to it, so the
            // caller must add it.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            view.setLayoutParams(lp);
            return view;
        }

        public static ShapeDrawable createSolidRect(int color) {
            ShapeDrawable shape = new ShapeDrawable(new RectShape());
            shape.getPaint().setColor(color);
            return shape;
        }

        /**
         * Every size here is used in pixels with no dp conversion, unlike roundedStrokeFilled.
         */
        public static Drawable createStrokedDrawable(int cornerRadius, int strokeWidth, int borderColor, int backgroundColor) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(backgroundColor);
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setUseLevel(false);
            drawable.setStroke(strokeWidth, borderColor);
            drawable.setCornerRadius(cornerRadius);
            return drawable;
        }

        public static StateListDrawable createCheckboxSelector(Context context) {
            // Both icons are looked up by resource name through HybridContext, so they depend on
            // the IDs registered with the SDK.
            Drawable selectedDrawable = HybridContext.loadDrawable(context, "yzsdk_icon_picked");
            Drawable normalDrawable = HybridContext.loadDrawable(context, "yzsdk_icon_unpicked");

            StateListDrawable res = new StateListDrawable();
            res.addState(new int[]{STATE_CHECKED}, selectedDrawable);
            res.addState(new int[]{}, normalDrawable);
            return res;
        }

        public static StateListDrawable createTagSelector(boolean hasDiscount) {
            int DIMEN_1 = Dimens.dpToPx(1);
            int DIMEN_3 = Dimens.dpToPx(3);

            // Every state shares a 3dp corner and a 1dp border; only the colors differ.
            GradientDrawable normalShape = roundedShape(DIMEN_3);
            normalShape.setColor(Color.TRANSPARENT);
            normalShape.setStroke(DIMEN_1, Colors.COLOR_BORDER);

            GradientDrawable selectedShape = roundedShape(DIMEN_3);
            // A discounted tag shows red when selected, any other tag orange.
            if (hasDiscount) {
                selectedShape.setStroke(DIMEN_1, Colors.COLOR_RED_DARK);
                selectedShape.setColor(Colors.COLOR_RED_LIGHT);
            } else {
                selectedShape.setStroke(DIMEN_1, Colors.COLOR_ORANGE_DARK);
                selectedShape.setColor(Colors.COLOR_ORANGE);
            }

            GradientDrawable disableShape = roundedShape(DIMEN_3);
            disableShape.setColor(Colors.COLOR_DISABLED);
            disableShape.setStroke(DIMEN_1, Colors.COLOR_BORDER_PALE);

            StateListDrawable res = new StateListDrawable();
            // Pressed reuses the disabled look. Pressed and disabled both come before selected, so
            // a selected tag that is pressed or disabled shows the disabled shape.
            res.addState(new int[]{STATE_PRESSED}, disableShape);
            res.addState(new int[]{STATE_DISABLED}, disableShape);

            res.addState(new int[]{STATE_SELECTED}, selectedShape);
            res.addState(new int[]{}, normalShape);
            return res;
        }

        public static StateListDrawable createDisabledSelector() {
            GradientDrawable normalShape = roundedStroke(4, Colors.COLOR_BORDER);
            StateListDrawable res = new StateListDrawable();

            // Disabled draws nothing visible, and enabled shows a 4dp rounded border.
            res.addState(new int[]{STATE_DISABLED}, new ColorDrawable(Color.TRANSPARENT));
            res.addState(new int[]{}, normalShape);
            return res;
        }

        public static ColorStateList createTextColor() {
            // Colors pair with the state sets by index: disabled gives dim white, selected gives
            // white, and any other state gives dark text.
            int[] colors = new int[] {
                    Colors.COLOR_WHITE_DIM,
                    Color.WHITE,
                    Colors.COLOR_TEXT_DARK_ALT
            };
            int[][] states = new int[][]{
                    new int[]{ STATE_DISABLED },
                    new int[]{ STATE_SELECTED },
                    new int[]{}
            };
            return new ColorStateList(states, colors);
        }

        public static StateListDrawable createSelectedSelector() {
            int DIMEN_2 = Dimens.dpToPx(2);
            GradientDrawable selectedShape = roundedShape(DIMEN_2);
            selectedShape.setColor(Colors.COLOR_ORANGE);
            StateListDrawable res = new StateListDrawable();
            res.addState(new int[]{ STATE_CHECKED }, selectedShape);
            // The default state has no drawable, so an unchecked view draws no background at all.
            res.addState(new int[]{}, null);
            return res;
        }

        public static StateListDrawable createOverlaySelector() {
            GradientDrawable pressed = roundedShape(0);
            // Pressed shows the translucent overlay and the normal state the solid dark color.
            pressed.setColor(Colors.COLOR_OVERLAY);
            GradientDrawable normal = roundedShape(0);
            normal.setColor(Colors.COLOR_TEXT_DARK);

            StateListDrawable res = new StateListDrawable();
            res.addState(new int[]{STATE_PRESSED}, pressed);
            res.addState(new int[]{}, normal);
            return res;
        }

        public static ColorStateList createTextColorTwoStates() {
            int[] colors = new int[] {
                    Color.WHITE,
                    Colors.COLOR_GREY_TEXT,
            };
            // Checked text is white and everything else is grey.
            int[][] states = new int[][]{
                    new int[]{ STATE_CHECKED },
                    new int[]{},
            };
            return new ColorStateList(states, colors);
        }

        /**
         * Same order as createTextColor, with the fallback color chosen by the caller.
         */
        public static ColorStateList createTextColorWithNormal(int normalColor) {
            int[] colors = new int[] {
                    Colors.COLOR_WHITE_DIM,
                    Color.WHITE,
                    normalColor,
            };
            int[][] states = new int[][]{
                    new int[]{ STATE_DISABLED },
                    new int[]{ STATE_SELECTED },
                    new int[]{}
            };
            return new ColorStateList(states, colors);
        }

        @SuppressWarnings("deprecation")
        public static StateListDrawable createRedButtonSelector() {
            // Disabled is listed before pressed, so a disabled button never shows the pressed
            // color.
            Drawable pressedDrawable = createSolidRect(Colors.COLOR_RED_PRESSED);
            Drawable normalDrawable = createSolidRect(Colors.COLOR_RED_LIGHT);
            Drawable disableDrawable = createSolidRect(Colors.COLOR_DISABLED_DARK);

            StateListDrawable res = new StateListDrawable();
            res.addState(new int[]{STATE_DISABLED}, disableDrawable);
            res.addState(new int[]{STATE_PRESSED}, pressedDrawable);
            res.addState(new int[]{}, normalDrawable);
            return res;
        }

        @SuppressWarnings("deprecation")
        public static StateListDrawable createOrangeButtonSelector() {
            Drawable pressedDrawable = createSolidRect(Colors.COLOR_ORANGE_PRESSED);
            Drawable normalDrawable = createSolidRect(Colors.COLOR_ORANGE_LIGHT);
            Drawable disableDrawable = createSolidRect(Colors.COLOR_DISABLED_DARK);

            StateListDrawable res = new StateListDrawable();
            res.addState(new int[]{STATE_DISABLED}, disableDrawable);
            res.addState(new int[]{STATE_PRESSED}, pressedDrawable);
            res.addState(new int[]{}, normalDrawable);
            return res;
        }

        /**
         * Sizes are in pixels. Pressed and disabled share the lighter border and grey fill, and
         * the normal state is a grey border on white.
         */
        public static StateListDrawable createOutlineSelector(int cornerRadius, int strokeWidth) {
            Drawable normal = createStrokedDrawable(cornerRadius, strokeWidth, Colors.COLOR_BORDER, Color.WHITE);
            Drawable disable = createStrokedDrawable(cornerRadius, strokeWidth, Colors.COLOR_BORDER_LIGHT, Colors.COLOR_DISABLED);

            StateListDrawable res = new StateListDrawable();
            res.addState(new int[]{STATE_DISABLED}, disable);
            res.addState(new int[]{STATE_PRESSED}, disable);
            res.addState(new int[]{}, normal);
            return res;
        }

        public static Drawable createOvalDrawable(int color) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            // The oval fills the bounds, so it draws a circle only when the view is square.
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setUseLevel(false);

            return drawable;
        }

        public static StateListDrawable createRippleSelector() {
            StateListDrawable res = new StateListDrawable();
            // Pressed shows a translucent dark layer over the content; otherwise nothing is drawn.
            res.addState(new int[]{STATE_PRESSED}, new ColorDrawable(Colors.COLOR_SHADOW_ALPHA));
            res.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            return res;
        }
    }

    public static class Dimens {
        public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
        public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
        public static final int MATCH_PARENT_ALT = ViewGroup.LayoutParams.MATCH_PARENT;
        public static final int WRAP_CONTENT_NEG = ViewGroup.LayoutParams.WRAP_CONTENT;
        public static final int SIZE_10 = 10;
        public static final int SIZE_12 = 12;
        public static final int SIZE_14 = 14;
        public static final int SIZE_15 = 15;
        public static final int SIZE_16 = 16;
        public static final int SIZE_18 = 18;
        public static final int SIZE_24 = 24;
        public static final int SIZE_8 = 8;
        /**
         * These pixel constants are worked out once, when the class first loads, from the system
         * metrics at that moment.
         */
        public static final int SPACE_15DP = dpToPx(15);
        public static final int SPACE_8DP = dpToPx(8);
        public static final int SPACE_6DP = dpToPx(6);
        public static final int PADDING_8DP = dpToPx(8);
        /**
         * The same thickness createDivider uses by default. At density 3 it gives (int)(2.25 +
         * 0.5) = 2px.
         */
        public static final float HAIRLINE_DP = 0.75f;
        public static final int HAIRLINE_PX = dpToPx(HAIRLINE_DP);

        /**
         * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 15dp at
         * density 2.75 gives 41.25 + 0.5 → 41. The cast truncates toward zero, so -1dp at density
         * 2 gives -1.5 → -1. Without metrics the dp value is used as pixels unchanged.
         */
        public static int dpToPx(float dp) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            return metrics != null ? (int)(dp * metrics.density + 0.5f) : (int)dp;
        }
    }

    public static class ViewUtils {
        /**
         * Shared by all callers and starts at 1, so the first id handed out on older devices is 1.
         */
        private static final AtomicInteger NEXT_VIEW_ID = new AtomicInteger(1);

        @SuppressLint("NewApi")
        public static int generateViewId() {
            // From API 17 the platform's generator is used; below that this class keeps its own
            // counter.
            if (Build.VERSION.SDK_INT < 17) {
                // The compare-and-set loop retries whenever another thread moved the counter
                // between the read and the write, so no two callers get the same id.
                for (;;) {
                    final int result = NEXT_VIEW_ID.get();
                    int newValue = result + 1;
                    if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                    if (NEXT_VIEW_ID.compareAndSet(result, newValue)) {
                        return result;
                    }
                }
            } else return View.generateViewId();
        }

        /**
         * EXACTLY returns the spec size, AT_MOST caps the desired size at the spec size, and
         * UNSPECIFIED returns the desired size. For example, AT_MOST 300 with a desired 420 gives
         * 300.
         */
        public static int resolveMeasuredSize(int measureSpec, int sizePx) {
            int specMode = View.MeasureSpec.getMode(measureSpec);
            int specSize = View.MeasureSpec.getSize(measureSpec);
            int result;
            if (specMode == View.MeasureSpec.EXACTLY) {
                result = specSize;
            } else {
                result = sizePx;
                if (specMode == View.MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSize);
                }
            }
            return result;
        }
    }

    /**
     * ARGB values with alpha in the top byte; COLOR_BORDER_PALE has alpha 0x00, so it is fully
     * transparent despite its grey channels.
     */
    public interface Colors {
        int COLOR_ALPHA_SHADE   = 0x10000000;
        int COLOR_DISABLED_DARK = 0xff7d7d7d;
        int COLOR_WHITE_DIM     = 0xffcacaca;
        int COLOR_BORDER_PALE   = 0x00e5e5e5;
        int COLOR_BORDER_LIGHT  = 0xffececec;
        int COLOR_BORDER_ALT    = 0xffaaaaaa;
        int COLOR_GREY_TEXT     = 0xff666666;
        int COLOR_ORANGE_LIGHT  = 0xffff8855;
        int COLOR_ORANGE_PRESSED= 0xffe57a4d;
        int COLOR_RED_LIGHT     = 0xffff4444;
        int COLOR_RED_DARK      = 0xffee3333;
        int COLOR_GREY_DARK     = 0xff444444;
        int COLOR_ORANGE_DARK   = 0xffe55308;
        int COLOR_GREY_PRESSED  = 0xffe5e5e5;
        int COLOR_GREY_LIGHT    = 0xffcdcdcd;
        int COLOR_GREY_DEEP     = 0xff515151;
        int COLOR_RED           = 0xffff0000;
        int COLOR_BORDER        = 0xffaaaaaa;
        int COLOR_GREY_MID      = 0xff999999;
        int COLOR_SHADOW_ALPHA  = 0x25000000;
        int COLOR_OVERLAY       = 0xe5333333;
        int COLOR_ACCENT_DARK   = 0xfff15a0c;
        int COLOR_GOLD          = 0xffff7700;
        int COLOR_TEXT_DARK_ALT = 0xff333333;
        int COLOR_TEXT_DARK     = 0xff333333;
        int COLOR_ACCENT        = 0xff3183fb;
        int COLOR_SHADOW        = 0xff909090;
        int COLOR_ORANGE        = 0xffff6600;
        int COLOR_GREY_HINT     = 0xff999999;
        int COLOR_GREY_MID_ALT  = 0xff666666;
        int COLOR_CREAM         = 0xfffafafa;
        int COLOR_RED_PRESSED   = 0xffe53d3d;
        int COLOR_YELLOW        = 0xfffff7cc;
        int COLOR_GREY_PALE     = 0xfff9f9f9;
        int COLOR_GREY_FAINT    = 0xfff8f8f8;
        int COLOR_DISABLED      = 0xffeeeeee;
        int COLOR_DISABLED_ALT  = 0xffeeeeee;
        int COLOR_DISABLED_LIGHT= 0xffeeeeee;
        int COLOR_GREY_TEXT_DARK= 0xff515151;
    }

    public interface Urls {
        /**
         * Ends with an empty kdt_id query value, so the caller appends the shop id; the goods and
         * cart entries end with a path slash.
         */
        String HOMEPAGE_URL = "https://h5.shop.example/v2/showcase/homepage?kdt_id=";
        String GOODS_URL = "https://h5.shop.example/v2/goods/";
        String CART_URL = "https://h5.shop.example/v2/cart/";
        String PLACEHOLDER_IMAGE_URL = "https://img.cdn.example/public_files/2017/04/24/6334beb1c386989f9f7b5831430b93f9.png";
    }
}
