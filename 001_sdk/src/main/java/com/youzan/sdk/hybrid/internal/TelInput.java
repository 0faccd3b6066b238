/*
 * A form item with a numeric keyboard for phone numbers that accepts any content without a format
 * check.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * 电话号码输入框
 */
final class TelInput extends EditTextFormItem {

    public static final String MESSAGE_TYPE = "tel";

    public TelInput(Context context) {
        super(context);
    }

    @Override
    protected boolean isValidContent(Context context, String content) {
        return true;
    }

    @Override
    protected void setupEditText(EditText edt, boolean multiple, boolean required) {
        edt.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt.setHint(HybridContext.loadString(getContext(), "yzsdk_input_hint_number"));
    }
}
