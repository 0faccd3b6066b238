/*
 * Maps a hide flag to a View visibility constant and applies such a constant to an activity's
 * ActionBar.
 */
package com.youzan.sdk.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

/**
 * 显示 / 隐藏 Activity 顶部的 ActionBar
 */
public final class TopbarHelper {

    public static int visibilityFlag(boolean hide) {
        return hide ? View.GONE : View.VISIBLE;
    }

    public static void setTopbarVisibility(Activity activity, int visibility) {
        ActionBar bar = activity == null ? null : activity.getActionBar();
        if (bar == null) {
            return;
        }
        // Only VISIBLE shows the bar, while GONE and INVISIBLE both hide it. A null activity or an
        // activity without a bar does nothing.
        if (visibility == View.VISIBLE) {
            bar.show();
        } else {
            bar.hide();
        }
    }
}
