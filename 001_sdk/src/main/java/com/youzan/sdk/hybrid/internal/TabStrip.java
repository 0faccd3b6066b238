/*
 * setViewPager builds one equally weighted TextView per adapter page and registers the strip as
 * the pager's listener. Scroll callbacks move the indicator, selection callbacks recolor the tabs,
 * and all three callbacks are forwarded to the listener set here. position and offset are the
 * shared state: onPageScrolled updates them on every scroll frame, and onDraw paints the indicator
 * from them. Text size takes effect only when tabs are built, and colors only at the next
 * updateTabs.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of a ViewPager, with an indicator under the current tab. It is the
 * pager's page change listener and hands each change on to the listener set here.
 */
public class TabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Paint for the indicator rectangle; its color comes from setIndicatorColor.
     */
    private final Paint indicatorPaint = new Paint();
    private ViewPager.OnPageChangeListener listener;
    /**
     * Tab text size in sp, read only when setViewPager creates the tabs.
     */
    private int textSize = 14;
    private int textColor;
    private int highlightColor;
    /**
     * Indicator thickness in pixels; while it is 0 the drawn rectangle has no height.
     */
    private int indicatorHeight;
    /**
     * Index of the page the indicator starts from; with offset it places the indicator between
     * this tab and the next.
     */
    private int position;
    private float offset;

    public TabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default, and clearing this flag lets the indicator be
        // painted.
        setWillNotDraw(false);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(final ViewPager pager) {
        // Replaces any listener the pager had, so other code receives page changes through
        // setOnPageChangeListener here.
        pager.setOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The pager's adapter must already be set, since a null adapter throws here.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so that each click listener captures its own index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the strip's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        position = pager.getCurrentItem();
        offset = 0;
        updateTabs();
    }

    public void setTextSize(int sp) {
        this.textSize = sp;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTabTextHighlightColor(int color) {
        this.highlightColor = color;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setIndicatorHeight(int px) {
        this.indicatorHeight = px;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? highlightColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(position);
        if (tab != null) {
            // offset runs from 0 toward 1 while scrolling to the next page; at 0.5 the indicator
            // sits half a tab width to the right. This relies on equal tab widths, as set in
            // setViewPager.
            float left = tab.getLeft() + offset * tab.getWidth();
            canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the indicator is redrawn here; tab colors change in onPageSelected.
        this.position = position;
        this.offset = positionOffset;
        invalidate();
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        updateTabs();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
