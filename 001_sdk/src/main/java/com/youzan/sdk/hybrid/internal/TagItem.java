/*
 * Mutable model for one tag. state holds a TagState value and starts NORMAL; for textColor and
 * textSize, 0 means use the layout's defaults. Equality and hash use only content and id.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public final class TagItem {

    public String content;
    public String id;
    public Object data;
    public int state = TagState.NORMAL;
    @DrawableRes
    public int backgroundRes = 0;
    @ColorInt
    public int textColor = 0;
    public int textSize = 0;

    public TagItem() {
    }

    public TagItem(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Example: content "Red", id "7", state 4 gives "Red[id:7, state:4]".
        return String.format("%s[id:%s, state:%d]", content, id, state);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TagItem tag = (TagItem) o;

        // content must be non-null for equals and hashCode.
        if (!content.equals(tag.content)) return false;
        return id != null ? id.equals(tag.id) : tag.id == null;

    }

    @Override
    public int hashCode() {
        int result = content.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }
}
