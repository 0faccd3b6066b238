/*
 * Abstract tab adapter whose titles come from a string array and whose page count is capped by a
 * limit that subclasses seed through defaultLimit. Subclasses build each page in createPage. A
 * non-null page gets a generated id, is cached by position, and is reused each time that position
 * is instantiated.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.sdk.hybrid.internal.Drawables.ViewUtils;

public abstract class TabPagerAdapter extends PagerAdapter {

    private static final int DEFAULT_COUNT = 1;

    private final SparseArray<View> viewCache = new SparseArray<>(5);

    private String[] titles;

    private int limit = DEFAULT_COUNT;

    public TabPagerAdapter() {
        // defaultLimit runs from this constructor, before subclass fields are initialised, so an
        // override must not depend on them.
        limit = defaultLimit();
    }

    public TabPagerAdapter(String... titles) {
        this.titles = titles;
        this.limit = defaultLimit();
    }

    /**
     * The page cache is not cleared here, so pages already built for a position are reused with
     * the new titles.
     */
    public void setData(String... titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if ((view = viewCache.get(position)) == null) {
            Context context = container.getContext();
            // A null page is neither cached nor added, and null is returned to the pager.
            if ((view = createPage(context, position)) != null) {
                view.setId(ViewUtils.generateViewId());
                viewCache.append(position, view);
            }
        }
        if (view != null && container.equals(view.getParent())) {
            container.removeView(view);
        }
        if (view != null) {
            container.addView(view);
        }
        return view;
    }

    public abstract int defaultLimit();

    public abstract View createPage(Context context, int position);

    private int clampCount(int c) {
        // Example: 5 titles with limit 3 give a count of 3; a negative limit gives 0.
        return Math.max(0, Math.min(limit, c));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null ? titles[position] : null;
    }

    @Override
    public int getCount() {
        return titles != null ? clampCount(titles.length) : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limitedCount) {
        this.limit = limitedCount;
    }
}
