// Stand-in for the spinnerdatepicker library's DatePickerDialog and its OnDateSetListener, written
// from the app's callers: a dialog holding a spinner DatePicker; OK calls the listener back with
// the date (month zero based).
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;

    DatePickerDialog(Context context, int dialogTheme, int spinnerTheme, OnDateSetListener callback,
                     boolean showTitle, boolean showDaySpinner, Calendar defaultDate, Calendar minDate,
                     Calendar maxDate) {
        super(context, dialogTheme);
        datePicker = new DatePicker(spinnerTheme == 0 ? getContext() : new ContextThemeWrapper(getContext(), spinnerTheme));
        datePicker.init(defaultDate, minDate, maxDate, showDaySpinner);
        setView(datePicker);
        if (showTitle) {
            datePicker.onDateChanged = this::showDate;
            showDate();
        }
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> cancel());
    }

    private void showDate() {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
    }
}
