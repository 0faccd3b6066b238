/*
 * Runs a form field that cannot be typed into and is filled from a time picker dialog instead. A
 * tap on the field opens the dialog. A chosen time is written as zero-padded hours and minutes,
 * and the neutral button clears the field. Any content is accepted as valid.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

final class TimeEditHandler extends EditTextFormItem implements TimePickerDialog.OnTimeSetListener {
    public static final String MESSAGE_TYPE = "time";
    private TimePickerDialog timePickerDialog;

    public TimeEditHandler(Context context) {
        super(context);
    }

    @Override
    protected boolean isValidContent(Context context, String content) {
        return true;
    }

    @Override
    protected void setupEditText(EditText edt, boolean multiple, boolean required) {
        // Turning off input, focus, cursor and key listener makes a tap on the field only open the
        // dialog.
        edt.setInputType(InputType.TYPE_NULL);
        edt.setFocusable(false);
        edt.setFocusableInTouchMode(false);
        edt.setCursorVisible(false);
        edt.setKeyListener(null);
        edt.setBackgroundColor(Color.TRANSPARENT);
        edt.setHint(HybridContext.loadString(getContext(), "yzsdk_input_hint_input_time"));
        edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v.getContext());
            }
        });
    }

    /**
     * The dialog is created once and reused. Its starting time is the current time at the first
     * tap, and it keeps the context from that tap.
     */
    private TimePickerDialog getOrCreateDialog(Context context) {
        if (timePickerDialog == null) {
            Calendar c = Calendar.getInstance();
            timePickerDialog = new TimePickerDialog(
                    context, this,
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(context)
            );
            timePickerDialog.setButton(
                    TimePickerDialog.BUTTON_NEUTRAL, HybridContext.loadString(getContext(), "yzsdk_input_hint_clear"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((EditText) getInputView()).setText("");
                        }
                    });
        }
        return timePickerDialog;
    }

    private void showTimePicker(Context context) {
        getOrCreateDialog(context).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((EditText) getInputView()).setText(
                String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute)
        );
    }
}
