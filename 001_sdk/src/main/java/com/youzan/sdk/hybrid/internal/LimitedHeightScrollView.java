/*
 * Caps the scroll view's measured height by screen size. On screens at most 480 pixels tall, the
 * height is always 40% of the screen, whatever the content. On taller screens, the content height
 * is used, but capped at half the screen.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ScrollView;

public class LimitedHeightScrollView extends ScrollView {
    private static final int SMALL_SCREEN_HEIGHT = 480;
    private int screenHeight = 0;

    public LimitedHeightScrollView(Context context) {
        this(context, null);
    }

    public LimitedHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public LimitedHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LimitedHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        // Disables the glow or stretch effect at the scroll edges.
        setOverScrollMode(OVER_SCROLL_NEVER);

        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Screen height in pixels is read once at construction and drives every later measurement.
        this.screenHeight = metrics.heightPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = getMeasuredWidth();
        final int h;

        // Example: a 480px screen gives 192px. A 1920px screen gives 960px for 1200px of content,
        // or 500px for 500px of content.
        if (this.screenHeight <= SMALL_SCREEN_HEIGHT) {
            h = (int) (this.screenHeight * 0.4);
        } else {
            // use (1 / 2) of screen height instead
            if (getMeasuredHeight() > this.screenHeight / 2) {
                h = this.screenHeight / 2;
            } else {
                h = getMeasuredHeight();
            }

        }
        // Only the height is overridden; the width from the normal measurement is kept.
        setMeasuredDimension(w, h);
    }
}
