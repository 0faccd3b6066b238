package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list that shows all its rows at full height, for use inside a scroll view.
 */
public class GoodsListView extends ListView {

    public GoodsListView(Context context) {
        super(context);
    }

    /**
     * Detaches the list from its parent, so that the page can add it again for a new state.
     */
    public void refresh() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure every row, so its height is the sum of
        // all rows. The shift keeps the size within a MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
