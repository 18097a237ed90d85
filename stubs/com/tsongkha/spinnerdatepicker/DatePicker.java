// Stand-in for the spinnerdatepicker library's DatePicker, written from the app's callers: day,
// month and year spinners (NumberPickers) kept within a minimum and maximum date.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePicker extends LinearLayout {

    private final String[] months = Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12);
    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private Calendar date;
    private Calendar minDate;
    private Calendar maxDate;
    Runnable onDateChanged;

    DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The spinners always run day, month, year here, whatever the locale; the library's
        // DatePicker, like the Android spinner DatePicker it follows, orders them by the locale's
        // date format.
        dayPicker = addPicker();
        monthPicker = addPicker();
        yearPicker = addPicker();
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setOnValueChangedListener((view, oldValue, newValue) -> onPicked());
        addView(picker);
        return picker;
    }

    void init(Calendar date, Calendar minDate, Calendar maxDate, boolean showDaySpinner) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.date = clamp(date);
        dayPicker.setVisibility(showDaySpinner ? VISIBLE : GONE);
        update();
    }

    public int getYear() {
        return date.get(Calendar.YEAR);
    }

    /** Zero based, as in Calendar. */
    public int getMonth() {
        return date.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return date.get(Calendar.DAY_OF_MONTH);
    }

    private void onPicked() {
        Calendar picked = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 1);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        date = clamp(picked);
        update();
        if (onDateChanged != null) {
            onDateChanged.run();
        }
    }

    private Calendar clamp(Calendar calendar) {
        if (calendar.before(minDate)) {
            return (Calendar) minDate.clone();
        }
        if (calendar.after(maxDate)) {
            return (Calendar) maxDate.clone();
        }
        return calendar;
    }

    /** Sets each spinner's range to the values allowed with the other two, then its value. */
    private void update() {
        int year = getYear();
        int month = getMonth();
        boolean minYear = year == minDate.get(Calendar.YEAR);
        boolean maxYear = year == maxDate.get(Calendar.YEAR);
        boolean minMonth = minYear && month == minDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && month == maxDate.get(Calendar.MONTH);

        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setValue(year);

        int firstMonth = minYear ? minDate.get(Calendar.MONTH) : 0;
        int lastMonth = maxYear ? maxDate.get(Calendar.MONTH) : 11;
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(firstMonth);
        monthPicker.setMaxValue(lastMonth);
        monthPicker.setDisplayedValues(Arrays.copyOfRange(months, firstMonth, lastMonth + 1));
        monthPicker.setValue(month);

        dayPicker.setMinValue(minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1);
        dayPicker.setMaxValue(maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(getDayOfMonth());
    }
}
