package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 版权信息条目
 */
public class CopyrightView extends FrameLayout {

    private TextView label;
    /**
     * Marked nullable; bindText checks it with TextUtils.isEmpty before using it.
     */
    @Nullable
    private String copyright;

    public CopyrightView(Context context) {
        super(context);
        init(context);
    }

    public CopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CopyrightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CopyrightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        loadText(context);
        createLabel(context);
        layoutLabel(context);
        bindText(context);
    }

    /**
     * Besides loading the text, this step also sets this view's own background color.
     */
    private void loadText(Context context) {
        copyright = HybridContext.loadString(context, "yzsdk_copyright");
        setBackgroundColor(0xfff8f8f8);
    }

    private void createLabel(Context context) {
        label = new TextView(context);
        label.setTextSize(12.0f);
        label.setTextColor(0xff999999);
        label.setGravity(Gravity.CENTER);
    }

    private void layoutLabel(Context context) {
        FrameLayout.LayoutParams contentLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Wrap-content size with center gravity keeps the label in the middle of the frame
        // whatever its length.
        contentLayoutParams.gravity = Gravity.CENTER;
        label.setLayoutParams(contentLayoutParams);
        addView(label);
    }

    private void bindText(Context context) {
        if (!TextUtils.isEmpty(copyright)) {
            label.setText(copyright);
        }
    }
}
