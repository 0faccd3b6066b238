/*
 * Lays out single-line TextView tags, one per TagItem, in a FlowLayout and shares one
 * TagClickListener for single selection. Appearance fields are read in createTagView, so setters
 * only affect tags added afterwards. The tags list grows in step with addTag, and getSelectedTag
 * and state helpers read or apply TagItem.state. Saved instance state only wraps the superclass
 * state, so tag states are not stored.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagFlowLayout extends FlowLayout {

    /**
     * Text size is in sp; the width and padding defaults are dp and are converted in the
     * constructor.
     */
    private static final int DEFAULT_TAG_TEXT_SIZE = 12;
    private static final int DEFAULT_TAG_MIN_WIDTH = 52;
    private static final int DEFAULT_TAG_PADDING_H = 4;
    private static final int DEFAULT_TAG_PADDING_V = 6;

    private static final String SAVED_INSTANCE_KEY = "saved_instance";

    private TagClickListener tagClickListener;

    /**
     * Tags in the order addTag received them.
     */
    private List<TagItem> tags;

    /**
     * After construction these hold pixels, not dp.
     */
    private float tagPaddingH = DEFAULT_TAG_PADDING_H;
    private float tagPaddingV = DEFAULT_TAG_PADDING_V;

    private float tagMarginHorizontal = 4;
    private float tagMarginVertical = 6;
    private int tagMinWidth = DEFAULT_TAG_MIN_WIDTH;

    /**
     * Template only; each tag gets its own drawable from its constant state so press states are
     * not shared.
     */
    private Drawable tagBackground;

    // 必须为selectable类型
    private ColorStateList tagTextColor;

    /**
     * In sp, used when a tag's own textSize is 0.
     */
    private int tagTextSize = DEFAULT_TAG_TEXT_SIZE;

    private String tagTypeTitle;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, setup stops here, leaving tags and the click listener null.
        if (isInEditMode()) {
            return;
        }

        tags = new ArrayList<>();
        tagClickListener = new TagClickListener();

        tagPaddingH = Drawables.Dimens.dpToPx(tagPaddingH);
        tagPaddingV = Drawables.Dimens.dpToPx(tagPaddingV);

        tagMinWidth = Drawables.Dimens.dpToPx(tagMinWidth);

        // Pushes the converted margins into FlowLayout's spacing.
        setTagMarginHorizontal(tagMarginHorizontal);
        setTagMarginVertical(tagMarginVertical);
        setupTagTextSize(tagTextSize);
    }

    /**
     * A tag's own nonzero textColor or textSize wins over the layout defaults; 0 means unset, so
     * transparent black cannot be chosen per tag.
     */
    private View createTagView(@NonNull TagItem tag) {
        TextView tvTag = new TextView(getContext());

        tvTag.setSingleLine(true);
        tvTag.setClickable(true);
        tvTag.setGravity(Gravity.CENTER);
        tvTag.setMinWidth(tagMinWidth);
        tvTag.setPadding((int) tagPaddingH, (int) tagPaddingV, (int) tagPaddingH, (int) tagPaddingV);
        tvTag.setOnClickListener(tagClickListener);
        if (tag.state == TagState.DISABLED) {
            tvTag.setEnabled(false);
        }

        if (tag.textColor != 0) {
            tvTag.setTextColor(tag.textColor);
        } else {
            tvTag.setTextColor(tagTextColor);
        }

        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.textSize == 0 ? tagTextSize : tag.textSize);

        if (tagBackground != null
                && tagBackground.getConstantState() != null) {
            tvTag.setBackgroundDrawable(tagBackground.getConstantState().newDrawable());
        }
        tvTag.setText(tag.content);
        // TagClickListener, refresh and TagStateUtils all find the model through this tag.
        tvTag.setTag(tag);

        return tvTag;
    }

    /**
     * Appends to both the model list and the children, then returns the new view.
     */
    public View addTag(@NonNull TagItem tag) {
        tags.add(tag);

        View tvTag = createTagView(tag);

        addView(tvTag);
        return tvTag;
    }

    public void addTags(@NonNull List<TagItem> tags) {
        for (TagItem item : tags) {
            addTag(item);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<TagItem> getTags() {
        return tags;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener.listener = listener;
    }

    /**
     * Takes dp; the pixel value is truncated to int for FlowLayout.
     */
    public void setTagMarginHorizontal(float margin) {
        this.tagMarginHorizontal = Drawables.Dimens.dpToPx(margin);
        setHorizontalSpacing((int) tagMarginHorizontal);
    }

    public void setTagMarginVertical(float margin) {
        this.tagMarginVertical = Drawables.Dimens.dpToPx(margin);
        setVerticalSpacing((int) tagMarginVertical);
    }

    /**
     * Affects only tags created after this call; the same holds for the other appearance setters.
     */
    public void setTagPaddingHorizontal(float padding) {
        this.tagPaddingH = Drawables.Dimens.dpToPx(padding);
    }

    public void setTagPaddingVertical(float padding) {
        this.tagPaddingV = Drawables.Dimens.dpToPx(padding);
    }

    public void setTagTextSize(int tagTextSize) {
        this.tagTextSize = tagTextSize;
    }

    private void setupTagTextSize(int tagTextSize) {
        this.tagTextSize = tagTextSize;
    }

    public void setTagBackground(Drawable background) {
        this.tagBackground = background;
    }

    public void setTagTextColor(ColorStateList color) {
        this.tagTextColor = color;
    }

    /**
     * Re-applies each tag's state to its view, e.g. after a caller changed tag.state directly.
     */
    public void refresh() {
        View child;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            child = getChildAt(i);
            if (child != null && child.getTag() instanceof TagItem) {
                TagItem tag = (TagItem) child.getTag();
                TagStateUtils.applyState(this, child, tag.state);
            }
        }
    }

    /**
     * Does nothing for a view that is not a direct child of this layout.
     */
    public void applyTagState(View child, TagItem tag) {
        if (child.getParent() == this) {
            TagStateUtils.applyState(this, child, tag.state);
        }
    }

    /**
     * First SELECTED tag in insertion order, or null if none.
     */
    public TagItem getSelectedTag() {
        for (TagItem tag : tags) {
            if (tag.state == TagState.SELECTED) {
                return tag;
            }
        }

        return null;
    }

    public String getTagTypeTitle() {
        return tagTypeTitle;
    }

    public void setTagTypeTitle(String tagTypeTitle) {
        this.tagTypeTitle = tagTypeTitle;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_INSTANCE_KEY, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(SAVED_INSTANCE_KEY));
            return;
        }

        super.onRestoreInstanceState(state);
    }

    /**
     * Returns all non-disabled tags to NORMAL without notifying the listener.
     */
    public void reset() {
        TagStateUtils.applyStateExcept(this, TagState.NORMAL, TagState.DISABLED);
    }
}
