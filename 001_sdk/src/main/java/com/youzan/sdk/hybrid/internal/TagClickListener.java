/*
 * Click handler shared by every tag view, giving single selection within the parent. A NORMAL tag
 * resets all non-disabled siblings to NORMAL and becomes SELECTED; a SELECTED tag returns to
 * NORMAL. The listener field is set by TagFlowLayout.setOnTagClickListener and may be null.
 */
package com.youzan.sdk.hybrid.internal;

import android.view.View;
import android.view.ViewGroup;

final class TagClickListener implements View.OnClickListener {

    OnTagClickListener listener;

    @Override
    public void onClick(View v) {
        // Ignores views that carry no TagItem or have no ViewGroup parent.
        if (!(v.getTag() instanceof TagItem) || !(v.getParent() instanceof ViewGroup)) {
            return;
        }
        TagItem tag = (TagItem) v.getTag();
        ViewGroup parent = (ViewGroup) v.getParent();
        // Index among all of the parent's children, not only tag views.
        int index = parent.indexOfChild(v);
        switch (tag.state) {
            case TagState.NORMAL:
                // Siblings must be reset first because applyStateExcept also overwrites the
                // clicked tag; setting SELECTED afterwards keeps it selected.
                TagStateUtils.applyStateExcept(parent, TagState.NORMAL, TagState.DISABLED);
                tag.state = TagState.SELECTED;
                TagStateUtils.applyState(parent, v, tag.state);
                if (listener != null) {
                    listener.onTagStateChanged(v, tag, index);
                }
                break;
            case TagState.SELECTED:
                tag.state = TagState.NORMAL;
                TagStateUtils.applyStateExcept(parent, TagState.NORMAL, TagState.DISABLED);
                if (listener != null) {
                    listener.onTagStateChanged(v, tag, index);
                }
                break;
            // DISABLED or unknown states do nothing and do not notify the listener.
            default:
                break;
        }
    }
}
