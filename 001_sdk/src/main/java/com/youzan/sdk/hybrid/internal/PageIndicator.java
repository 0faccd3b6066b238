/*
 * Draws one circle per real page of a bound ViewPager in a horizontal row, plus a filled circle
 * over the selected one. setViewPager registers the indicator as the pager's page-change listener.
 * onPageSelected and setCurrentItem fold pager positions onto real indexes through BannerAdapter
 * when that is the adapter, so a looping pager still shows one dot per URL. Each page takes four
 * radii of width, which drives both measuring and drawing.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.sdk.hybrid.internal.Drawables.Dimens;

/**
 * 分页指示器的View.
 * <p>It can be a child view of layout definition file or a normal view.
 * Only relations with an available {@link ViewPager}</p>
 * <p>You can call {@link #setViewPager(ViewPager)} to associate the indicator
 * with a view pager, or you can set view pager together with an initial
 * position by invoking {@link #bind(ViewPager, int)}</p>
 */
class PageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int PAGE_COLOR = 0xFFCCCCCC;

    private static final int STROKE_COLOR = 0xFFEEEEEE;

    private static final int FILL_COLOR = 0xFFF03000;

    private final Paint pagePaint;

    private final Paint strokePaint;

    private final Paint fillPaint;

    /**
     * Dot radius in pixels; it sets both dot size and spacing, since each page slot is four radii
     * wide.
     */
    private float radius;

    private ViewPager viewPager;

    /**
     * Real index of the shown page, updated by setCurrentItem and by onPageSelected.
     */
    private int currentPage;

    /**
     * Real index last reported by onPageSelected; the filled dot uses it when snap is on.
     */
    private int selectedPosition;

    /**
     * Latest pager scroll state; with snap off, onPageSelected updates only while this is idle.
     */
    private int scrollState;

    /**
     * When true, the filled dot follows selectedPosition, otherwise currentPage.
     */
    private boolean snap = true;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // In the layout editor the paints keep their default settings and the radius stays 0.
        if (isInEditMode()) {
            return;
        }

        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(PAGE_COLOR);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(STROKE_COLOR);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);

        this.radius = Dimens.dpToPx(4.0F);
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public void setPageColor(int pageColor) {
        this.pagePaint.setColor(pageColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public void setFillColor(int fillColor) {
        this.fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokePaint.setColor(strokeColor);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public boolean isSnap() {
        return snap;
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // If currentPage is at or beyond the page count, nothing is drawn at all.
        if (currentPage >= count) {
            return;
        }

        final int longSize = getWidth();
        final int longPaddingBefore = getPaddingLeft();
        final int longPaddingAfter = getPaddingRight();
        final int shortPaddingBefore = getPaddingTop();
        final float fourRadius = radius * 4;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        // Example: width 100, no padding, radius 8 and 3 pages give longOffset 8 + 50 - 48 = 10,
        // so the dot centres land at 10, 42 and 74.
        longOffset += (longSize - longPaddingBefore - longPaddingAfter) / 2.0f - (count * fourRadius / 2.0f);
        float pageFillRadius = radius;
        // With a stroke, the fill shrinks by half the stroke width, and the outline is then drawn
        // at the full radius around it; with no stroke, no outline is drawn.
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        for (int iLoop = 0; iLoop < count; iLoop++) {
            float dX = (longOffset + (iLoop * fourRadius));
            float dY = shortOffset;

            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

            // 绘制描边
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        // 更新分页
        float cx = (snap ? selectedPosition : currentPage) * fourRadius;
        if (!snap) {
            cx += 0;
        }
        // The selected dot sits at its slot index times four radii from longOffset, drawn at the
        // full radius over the row.
        float dX = longOffset + cx;
        float dY = shortOffset;
        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    @SuppressWarnings("deprecation")
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing; otherwise the old pager's listener is cleared
        // before the new pager is checked.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Clears the old pager's listener; the new pager gets this one below.
            viewPager.setOnPageChangeListener(null);
        }

        // The adapter is required because both page counting and position folding read it.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    /**
     * setViewPager's checks run first, then the pager and the indicator move to initialPosition.
     */
    public void bind(final ViewPager view, final int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * The item goes to the pager as-is while currentPage keeps its real index.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // selectedPosition is set only by onPageSelected, not here.
        currentPage = toRealPosition(item);
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int pos = toRealPosition(position);
        // With snap on, every selection is applied at once; with snap off, only selections that
        // arrive while the pager is idle update the dots.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = selectedPosition = pos;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }


    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Without a pager there is no count to measure, so the spec size is used whatever its
        // mode.
        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            // we were told how big to be
            result = specSize;
        } else {
            // measure the width, four radii per page
            int count = getPageCount();

            // Example: 3 pages with radius 8 and no padding give 12 * 8 + 1 = 97 px.
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count << 2) * radius + 1); // reserve one pixel to display the last indicator
            if (specMode == MeasureSpec.AT_MOST) {
                // respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // we were told how big to be
            result = specSize;
        } else {
            // measure the height, reserve the top and bottom
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1); //reserve one pixel to display the bottom
            // Example: radius 8 with 2 px top and bottom padding gives 16 + 4 + 1 = 21 px before
            // any AT_MOST cap.
            if (specMode == MeasureSpec.AT_MOST) {
                // respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Requires a bound pager. A BannerAdapter reports its real URL count, so a looping pager still
     * gets one dot per URL; any other adapter reports its plain count.
     */
    private int getPageCount() {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof BannerAdapter) {
            BannerAdapter loopAdapter = (BannerAdapter) adapter;
            return loopAdapter.getRealCount();
        }
        return adapter.getCount();
    }

    /**
     * BannerAdapter folds the position by modulo; any other adapter keeps the position unchanged.
     */
    private int toRealPosition(int pos) {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof BannerAdapter) {
            BannerAdapter loopAdapter = (BannerAdapter) adapter;
            return loopAdapter.toRealPosition(pos);
        }
        return pos;
    }
}
