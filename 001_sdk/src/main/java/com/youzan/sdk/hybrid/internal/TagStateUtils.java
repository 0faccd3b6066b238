/*
 * Maps tag states onto view selected and enabled flags, singly or across all tag children of a
 * parent.
 */
package com.youzan.sdk.hybrid.internal;

import android.view.View;
import android.view.ViewGroup;

final class TagStateUtils {

    /**
     * DISABLED only clears enabled and leaves the selected flag as it was; unknown values change
     * nothing.
     */
    public static void applyState(ViewGroup parent, View child, int state) {
        switch (state) {
            case TagState.NORMAL:
                child.setSelected(false);
                child.setEnabled(true);
                break;
            case TagState.SELECTED:
                child.setSelected(true);
                child.setEnabled(true);
                break;
            case TagState.DISABLED:
                child.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Overwrites the state of every child carrying a TagItem unless it is in excludeState.
     * Example: [NORMAL, SELECTED, DISABLED] with (NORMAL, DISABLED) becomes [NORMAL, NORMAL,
     * DISABLED].
     */
    public static void applyStateExcept(ViewGroup parent, int tagState, int excludeState) {
        View child;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            child = parent.getChildAt(i);
            if (child != null && child.getTag() instanceof TagItem) {
                TagItem tag = (TagItem) child.getTag();
                if (tag.state != excludeState) {
                    tag.state = tagState;
                    applyState(parent, child, tag.state);
                }
            }
        }
    }
}
