/*
 * A fixed-size stepper made of a minus button, a number and a plus button. Every change goes
 * through setValue, which asks the InputChecker to clamp the requested value and its two
 * neighbours. It enables each button only when that button's neighbour passes unchanged, shows the
 * clamped value and reports it back. Nothing is shown or enabled until a checker is set and a
 * value is pushed in, for example through update or setNumber.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QuantityStepper extends RelativeLayout implements TextWatcher, View.OnClickListener {
    private static final int BUTTON_HEIGHT_DP = 36;
    /**
     * Two button heights plus 78 give 150dp of total width.
     */
    private static final int WIDTH_DP = 2 * BUTTON_HEIGHT_DP + 78;
    private static final int DEFAULT_BORDER_WIDTH = 2;

    private final int layoutWidth = Drawables.Dimens.dpToPx(WIDTH_DP);
    private final int layoutHeight = Drawables.Dimens.dpToPx(BUTTON_HEIGHT_DP);
    private TextView numberView;
    private TextView plusButton;
    private TextView minusButton;
    private CharSequence currentText;
    private InputChecker inputChecker;
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    @SuppressWarnings("deprecation")
    private void initViews(Context context) {
        // Each child gets a third of the width, rounded up.
        int width = (int) Math.ceil(layoutWidth / 3d);

        minusButton = createButton(context, "-");
        LayoutParams lp_reduce = new LayoutParams(width, layoutHeight);
        lp_reduce.addRule(ALIGN_PARENT_LEFT);
        addView(minusButton, lp_reduce);

        plusButton = createButton(context, "+");
        LayoutParams lp_plus = new LayoutParams(width, layoutHeight);
        lp_plus.addRule(ALIGN_PARENT_RIGHT);
        addView(plusButton, lp_plus);

        numberView = createNumberView(context);
        numberView.setClickable(false);
        // The number box is borderWidth << 2, that is 8 pixels, wider than a third, and it is
        // added last. So it is drawn over the buttons' inner edges and overlaps each by 4 pixels
        // when the width splits evenly.
        LayoutParams lp_number = new LayoutParams(width + (borderWidth << 2), layoutHeight);
        lp_number.addRule(CENTER_IN_PARENT);
        addView(numberView, lp_number);
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public QuantityStepper(Context context) {
        super(context);
        initViews(context);
    }

    private TextView createButton(Context context, String content) {
        int cornerRadius = Drawables.Dimens.dpToPx(2);
        TextView tv = new TextView(context);
        tv.setClickable(true);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundDrawable(Drawables.DrawableFactory.createOutlineSelector(cornerRadius, borderWidth));
        tv.setText(content);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(Drawables.DrawableFactory.createTextColorWithNormal(0xFFAAAAAA));
        tv.setOnClickListener(this);
        return tv;
    }

    @SuppressWarnings("deprecation")
    private TextView createNumberView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(0xFF333333);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setBackgroundDrawable(Drawables.DrawableFactory.createOutlineSelector(0, borderWidth));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        tv.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv.addTextChangedListener(this);
        return tv;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        final int len = currentText == null ? 0 : currentText.length();
    }

    public void setValue(int value, boolean warning) {
        final int reduceValue = value - 1;
        final int plusValue = value + 1;

        // Without a checker this call does nothing, and the text is not updated either.
        if (inputChecker != null) {
            // Only the requested value may trigger a prompt, because the neighbour checks pass
            // false. With a maximum of 3 and a value of 3, the plus check of 4 returns 3, so plus
            // is disabled, while the minus check of 2 returns 2 and minus stays enabled.
            final int result = inputChecker.checkValue(value, warning);
            final int reduceResult = inputChecker.checkValue(reduceValue, false);
            final int plusResult = inputChecker.checkValue(plusValue, false);

            // 更新按钮状态
            minusButton.setEnabled(reduceResult == reduceValue);
            plusButton.setEnabled(plusResult == plusValue);
            numberView.setText(String.valueOf(result));

            inputChecker.onValueChanged(result);
        }
    }

    @Override
    public void onClick(View v) {
        final String content = numberView.getText().toString();
        // An empty number counts as 0, so the first plus press requests 1.
        int count = TextUtils.isEmpty(content) ? 0 : Integer.parseInt(content);
        if (v == plusButton) {
            setValue(count + 1, true);
        } else if (v == minusButton) {
            setValue(count - 1, true);
        }
    }

    public int getNumber() {
        final String content = numberView.getText().toString();
        int count;
        try {
            // Empty or unparsable text reads as 1.
            count = TextUtils.isEmpty(content) ? 1 : Integer.parseInt(content);
        } catch (NumberFormatException e) {
            count = 1;
        }
        return count;
    }

    public void setNumber(int number) {
        setValue(number, false);
    }

    public void setOnInputChecker(InputChecker onInputCheck) {
        this.inputChecker = onInputCheck;
    }

    /**
     * Moves back to 1 without any prompt.
     */
    public void update() {
        setValue(1, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always takes the fixed width and height computed
        // above.
        super.onMeasure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
    }

    /**
     * checkValue returns the value to use, which may differ from the one passed in, and its flag
     * says whether an out-of-range value should prompt the user. onValueChanged receives the value
     * finally shown.
     */
    public interface InputChecker {
        int checkValue(int value, boolean isPromptQuota);

        void onValueChanged(int value);
    }
}
