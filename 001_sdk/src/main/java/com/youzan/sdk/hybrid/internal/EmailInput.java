/*
 * A form item for email addresses that shows an email keyboard and accepts text matching a simple
 * address pattern.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 电子邮箱地址输入框
 */
final class EmailInput extends EditTextFormItem {
    public static final String MESSAGE_TYPE = "email";

    public EmailInput(Context context) {
        super(context);
    }

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("(^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$)");

    @Override
    protected boolean isValidContent(Context context, String content) {
        return EMAIL_PATTERN.matcher(content.trim()).matches();
    }

    @Override
    protected void setupEditText(EditText edt, boolean multiple, boolean required) {
        edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edt.setHint(HybridContext.loadString(getContext(), "yzsdk_input_hint_input_email"));
    }
}
