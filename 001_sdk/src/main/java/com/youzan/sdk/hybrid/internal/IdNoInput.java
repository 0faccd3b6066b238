/*
 * A form item for ID numbers that accepts trimmed input of 15 or 18 characters. For 18-character
 * input, the last character is checked against a weighted checksum of the first 17 digits.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份证号码输入框
 */
final class IdNoInput extends EditTextFormItem {

    public static final String MESSAGE_TYPE = "id_no";

    public IdNoInput(Context context) {
        super(context);
    }

    private static final int ID18_LENGTH = 18;
    private static final int ID15_LENGTH = 15;

    private static final Pattern ID_PATTERN =
            Pattern.compile("\\d{17}[0-9xX]");

    private static final int[] WEIGHTS = {
            7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2
    };

    // 0 1 2 3 4 5 6 7 8 9 10
    private static final char[] CHECK_CODES = {
            '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'
    };

    @Override
    protected boolean isValidContent(Context context, String content) {
        // Trimming happens before the length check, so surrounding spaces do not change the
        // result. Any length other than 15 or 18 fails.
        content = content.trim();
        final int len = content.length();
        if (len == ID18_LENGTH) return checkId18(content);
        if (len == ID15_LENGTH) return checkId15(content);
        return false;
    }

    private boolean checkId18(String content) {
        // Upper-casing lets a lowercase x match the 'X' check code.
        content = content.toUpperCase();
        final Matcher m = ID_PATTERN.matcher(content);
        if (m.matches()) {
            // 获取校验位
            int sum = 0;
            final int len = content.length() - 1;
            for (int i = 0; i < len; i++) {
                // The pattern has already required digits in these 17 positions, so each parse
                // yields a value from 0 to 9.
                final int code = Integer.valueOf(String.valueOf(content.charAt(i)));
                sum += code * WEIGHTS[i];
            }
            // The remainder picks the expected last character. For example, a weighted sum of 189
            // gives 189 % 11 = 2, so the ID must end in 'X'.
            final int index = sum % 11;
            return CHECK_CODES[index] == content.charAt(len);
        } else {
            return false;
        }
    }

    private boolean checkId15(String content) {
        // @TODO 15位身份证号码的校验
        return true;
    }

    @Override
    protected void setupEditText(EditText edt, boolean multiple, boolean required) {
        edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt.setHint(HybridContext.loadString(getContext(), "yzsdk_input_hint_id_number"));
    }
}
