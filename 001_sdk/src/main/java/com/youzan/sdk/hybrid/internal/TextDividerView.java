/*
 * Draws a centered single-line label with a thin line filling the space on each side, both lines
 * vertically centered on the text. The label is created first and given a generated id because
 * each line's layout rules refer to it; the public setters then change the text, its color or both
 * lines' color at runtime.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * -----左分割线-----文字描述-----右分割线-----
 * 这样一个自定义View。
 */
public class TextDividerView extends RelativeLayout {

    private TextView contentText;
    private View leftDivider;
    private View rightDivider;

    private static final int DIVIDER_COLOR = 0xFFD0D0D0;
    private static final int TEXT_COLOR = 0xFFA0A0A0;
    private static final int TEXT_SIZE = 11; //sp

    public TextDividerView(Context context) {
        super(context);
        initViews(context);
    }

    public TextDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);

        int gapH = Drawables.Dimens.dpToPx(8);

        contentText = new TextView(context);
        contentText.setId(Drawables.ViewUtils.generateViewId());
        // The one-argument setTextSize interprets the value in sp.
        contentText.setTextSize(TEXT_SIZE);//sp
        contentText.setSingleLine();
        contentText.setTextColor(TEXT_COLOR);
        contentText.setGravity(Gravity.CENTER);
        LayoutParams contentLp =
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        contentLp.setMargins(gapH, 0, gapH, 0);
        contentLp.addRule(CENTER_IN_PARENT);
        contentText.setLayoutParams(contentLp);
        addView(contentText);


        leftDivider = new View(context);
        leftDivider.setBackgroundColor(DIVIDER_COLOR);
        // Height 1 is in raw pixels. Width MATCH_PARENT combined with ALIGN_PARENT_LEFT and
        // LEFT_OF the label stretches the line from the left edge to the label's left margin, so
        // it grows or shrinks with the text.
        LayoutParams leftLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        leftLp.setMargins(0, 0, 0, 0);
        leftLp.addRule(LEFT_OF, contentText.getId());
        leftLp.addRule(ALIGN_PARENT_LEFT);
        leftLp.addRule(CENTER_VERTICAL);
        leftDivider.setLayoutParams(leftLp);
        addView(leftDivider);

        rightDivider = new View(context);
        rightDivider.setBackgroundColor(DIVIDER_COLOR);
        LayoutParams rightLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        rightLp.setMargins(0, 0, 0, 0);
        // Mirrors the left line: it runs from the label's right margin to the right edge.
        rightLp.addRule(RIGHT_OF, contentText.getId());
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        rightDivider.setLayoutParams(rightLp);
        addView(rightDivider);
    }


    public void setTextDesc(String textContent) {
        contentText.setText(textContent);
    }

    public void setTextColorValue(int textColorValue) {
        contentText.setTextColor(textColorValue);
    }

    /**
     * Both lines always get the same color.
     */
    public void setDividingColorValue(int color) {
        leftDivider.setBackgroundColor(color);
        rightDivider.setBackgroundColor(color);
    }
}
