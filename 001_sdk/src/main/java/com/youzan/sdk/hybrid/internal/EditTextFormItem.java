/*
 * Form row whose input is a styled EditText, checked when it loses focus. createInputView is
 * called by the parent layout during setup. It builds the EditText with fixed colors and text
 * size, no background or padding, and a 200-character limit, then recolors the cursor through
 * reflection. The subclass finishes the field in setupEditText. On focus loss the parent's
 * validateOrThrow runs, and any failure message is shown as a short toast.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 输入框类型
 */
abstract class EditTextFormItem extends FormItemLayout implements View.OnFocusChangeListener {
    public EditTextFormItem(Context context) {
        super(context);
    }

    @NonNull
    protected EditText createEditText(Context context, boolean multiple, boolean required) {
        EditText edt = new EditText(context);
        edt.setHintTextColor(0xFF999999);
        edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        edt.setTextColor(0xFF333333);
        edt.setBackgroundDrawable(null);
        edt.setCursorVisible(true);
        edt.setPadding(0, 0, 0, 0);
        edt.setGravity(Gravity.CENTER_VERTICAL);
        edt.setOnFocusChangeListener(this);
        // LengthFilter drops any input beyond MAX_INPUT_LENGTH (200) characters, whether it is
        // typed or pasted.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENGTH)});
        setCursorColor(edt, 0xFF666666);
        // This runs last so the subclass can override any of the defaults set above.
        setupEditText(edt, multiple, required);
        return edt;
    }

    /**
     * Reads the cursor drawable's resource id and the Editor instance from private TextView
     * fields. It then stores two tinted copies of that drawable in the editor's cursor array. Any
     * failure, such as a field that does not exist on a platform version, is swallowed and the
     * default cursor stays.
     */
    private void setCursorColor(EditText edt, int color) {
        try {
            Field fCursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(edt);

            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(edt);
            Class<?> clazz = editor.getClass();
            Field fCursorDrawable = clazz.getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            Context context = edt.getContext();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                //noinspection deprecation
                drawables[0] = context.getResources().getDrawable(mCursorDrawableRes);
                //noinspection deprecation
                drawables[1] = context.getResources().getDrawable(mCursorDrawableRes);
            } else {
                drawables[0] = context.getDrawable(mCursorDrawableRes);
                drawables[1] = context.getDrawable(mCursorDrawableRes);
            }
            // SRC_IN keeps each drawable's shape and alpha but replaces its colors with the given
            // color.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 初始化输入框控件
     *
     * @param edt      输入框控件
     * @param multiple 是否多行
     * @param required 是否必填项
     */
    protected abstract void setupEditText(EditText edt, boolean multiple, boolean required);

    protected String getText(@NonNull EditText input) {
        return input.getText().toString();
    }

    @Override
    public void reset() {
        ((EditText) getInputView()).setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs only when the user leaves the field, not on every keystroke.
        if (!hasFocus) {  // 失去焦点处理
            try {
                validateOrThrow();
            } catch (IllegalStateException ex) {
                // The exception message is the user-facing text that validateOrThrow builds from
                // the row title and localized strings.
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected String extractContent(@NonNull View view) {
        return getText((EditText) view);
    }

    @NonNull
    @Override
    protected View createInputView(Context context, boolean multiple, boolean required) {
        return createEditText(context, multiple, required);
    }
}
