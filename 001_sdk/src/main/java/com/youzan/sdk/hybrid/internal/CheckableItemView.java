/*
 * Wraps a ToggleButton in a clickable frame, so a tap anywhere on the frame flips the toggle's
 * checked state, which is the item's picked state. The toggle itself is non-clickable and only
 * gets the clicks that onClick forwards. The pick listener is also stored on the frame, so
 * setPicked can mute it around a silent change and then restore it.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

public class CheckableItemView extends FrameLayout implements View.OnClickListener {

    private ToggleButton toggle;

    private FrameLayout.LayoutParams toggleParams;

    /**
     * Kept so setPicked can reattach the listener after a change made without notification.
     */
    private CompoundButton.OnCheckedChangeListener pickListener;

    public CheckableItemView(Context context) {
        super(context);
        init(context);
    }

    public CheckableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CheckableItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        setOnClickListener(this);

        toggle = new ToggleButton(context);
        toggle.setBackgroundDrawable(null);
        // Taps are handled by the frame, which forwards them through onClick.
        toggle.setClickable(false);

        toggleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        toggleParams.gravity = Gravity.CENTER_VERTICAL;
        addView(toggle, toggleParams);
        setEnabled(true);
    }

    /**
     * The same text is used for the on and off labels, so the caption stays the same when the item
     * is picked.
     */
    public void setText(CharSequence text) {
        toggle.setText(text);
        toggle.setTextOn(text);
        toggle.setTextOff(text);
    }

    public void setButtonDrawable(@Nullable Drawable drawable) {
        toggle.setButtonDrawable(drawable);
    }

    /**
     * Sets only the frame's left padding and resets the other three sides to 0.
     */
    public void setButtonPadding(int padding) {
        super.setPadding(padding, 0, 0, 0);
    }

    public boolean isPicked() {
        return toggle.isChecked();
    }

    public void setPick(boolean picked) {
        setPicked(picked, true);
    }

    public void setPicked(boolean picked, boolean notify) {
        // Without notify, the listener is detached around setChecked so no callback fires, then
        // the stored one is put back.
        if (!notify) {
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(picked);
            toggle.setOnCheckedChangeListener(pickListener);
        } else {
            toggle.setChecked(picked);
        }
    }

    public void setOnPickedListener(CompoundButton.OnCheckedChangeListener listener) {
        pickListener = listener;
        this.toggle.setOnCheckedChangeListener(listener);
    }

    public void setTextColor(int colors) {
        toggle.setTextColor(colors);
    }

    public void setTextSize(float size) {
        toggle.setTextSize(size);
    }

    @Override
    public void onClick(View v) {
        // performClick on a ToggleButton flips its checked state, which fires the pick listener.
        toggle.performClick();
    }
}
