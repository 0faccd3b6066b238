/*
 * setTitles rebuilds the row with one equally weighted tab per title. A click on a tab goes
 * through onClick to selectTab, which marks only that tab as selected and reports its index and
 * text. No tab is selected until selectTab is called or a tab is clicked.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs of which one is selected; selecting one tells the listener.
 */
public class TabSwitcher extends LinearLayout implements View.OnClickListener {

    public interface OnSwitchListener {
        void onTabSelected(TabSwitcher group, int index, String title);
    }

    private OnSwitchListener listener;

    public TabSwitcher(Context context) {
        super(context);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public void setTitles(List<String> titles) {
        removeAllViews();
        // Left margin put before every tab except the first, so gaps sit only between tabs.
        int gap = Drawables.Dimens.SPACE_6DP;
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(12);
            tab.setText(title);
            tab.setBackgroundDrawable(Drawables.DrawableFactory.createTagSelector(false));
            tab.setTextColor(Drawables.DrawableFactory.createTextColor());
            tab.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // getChildCount is read before addView, so it is 0 only for the first tab.
            lp.setMargins(getChildCount() == 0 ? 0 : gap, 0, 0, 0);
            addView(tab, lp);
        }
    }

    /**
     * An index out of range deselects every tab without calling the listener; selecting the tab
     * that is already selected calls the listener again.
     */
    public void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (listener != null && index >= 0 && index < getChildCount()) {
            listener.onTabSelected(this, index, ((TextView) getChildAt(index)).getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        // indexOfChild gives the clicked tab's position, since setTitles adds only tabs as
        // children.
        selectTab(indexOfChild(v));
    }
}
