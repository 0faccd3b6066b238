/*
 * A plain text form item that accepts any content. The multiple flag switches between a
 * single-line field and one that grows from one to three lines, with a hint that matches each
 * mode.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 文本输入框
 */
final class TextInput extends EditTextFormItem {

    public static final String MESSAGE_TYPE = "text";

    public TextInput(Context context) {
        super(context);
    }

    private static final int MIN_LINES = 1;
    private static final int MAX_LINES = 3;

    @Override
    protected boolean isValidContent(Context context, String content) {
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void setupEditText(EditText edt, boolean multiple, boolean required) {
        edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt.setSingleLine(!multiple);
        // In multi-line mode the text is centered vertically, and the field shows between one and
        // three lines.
        if (multiple) {
            edt.setGravity(Gravity.CENTER_VERTICAL);
            edt.setMinLines(MIN_LINES);
            edt.setMaxLines(MAX_LINES);
            edt.setHint(HybridContext.loadString(getContext(), "yzsdk_input_hint_multi_lines"));
        } else {
            edt.setHint(HybridContext.loadString(getContext(), "yzsdk_input_hint_text"));
        }
    }

}
