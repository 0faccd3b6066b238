/*
 * A form item whose text field cannot be typed into. Tapping it opens a date picker, and the
 * chosen date is written back into the field as year-month-day text. The picker is built on the
 * first tap and reused after that, and its neutral button clears the field.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期类型输入框
 */
final class DateInput extends EditTextFormItem implements DatePickerDialog.OnDateSetListener {

    public static final String MESSAGE_TYPE = "date";

    private DatePickerDialog dateDialog;


    public DateInput(Context context) {
        super(context);
    }

    @Override
    protected void setupEditText(EditText edt, boolean multiple, boolean required) {
        // Together these calls stop the keyboard and the cursor from appearing, so the field can
        // only be filled through the dialog opened by the click listener below.
        edt.setInputType(InputType.TYPE_NULL);
        edt.setFocusable(false);
        edt.setFocusableInTouchMode(false);
        edt.setCursorVisible(false);
        edt.setKeyListener(null);

        edt.setBackgroundColor(Color.TRANSPARENT);
        edt.setHint(HybridContext.loadString(getContext(), "yzsdk_input_hint_input_date"));
        edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(v.getContext());
            }
        });
    }

    private void showDialog(Context context) {
        createDialog(context).show();
    }

    /**
     * Creates the dialog only once and later taps show that same dialog again. The context passed
     * in is used only on the first call.
     */
    private DatePickerDialog createDialog(Context context) {
        if (dateDialog == null) {
            // The picker starts on the current date as it is when the dialog is first created.
            final Calendar c = Calendar.getInstance();
            dateDialog = new DatePickerDialog(context, this,
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));

            dateDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL,
                    HybridContext.loadString(getContext(), "yzsdk_input_hint_clear"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final EditText input = (EditText) getInputView();
                            input.setText("");
                        }
                    });
        }
        return dateDialog;
    }


    @Override
    protected boolean isValidContent(Context context, String content) {
        // Any text is accepted, because the field can only hold a date produced by onDateSet or be
        // empty.
        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, hence the +1, and %02d pads with a zero, so month 0 and day 5
        // give "-01-05" at the end of the string.
        @SuppressLint({"DefaultLocale"})
        final String data = String.format(Locale.CHINA, "%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
        final EditText edt = (EditText) getInputView();
        edt.setText(data);
    }
}
