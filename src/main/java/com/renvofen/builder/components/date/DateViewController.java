/*
 * Edits a FieldDate as a month and a year on two number pickers, and shows the chosen date as
 * text. reloadData parses the stored value into a Calendar and positions both pickers.
 * onValueChange rewrites the text on each scroll, and value() turns the pickers back into a stored
 * string. One shared instance serves all date cells, so its view references belong to the view
 * inflated last, and inflateView must run before reloadData or value().
 */
package com.renvofen.builder.components.date;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldDate;
import com.renvofen.builder.form.baseview.BaseViewController;

import java.util.Calendar;
import java.util.Date;

/**
 * Month and year editor for FieldDate. The layout's pickerFrom is the month picker and its pickerTo
 * the year picker. The value always has day 1.
 */
public class DateViewController extends BaseViewController implements NumberPicker.OnValueChangeListener {

    private static DateViewController instance = null;
    NumberPicker monthPicker;
    NumberPicker yearPicker;
    EditText dateField;

    static public DateViewController getInstance() {
        if (instance == null) {
            instance = new DateViewController();
        }
        return instance;
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateView(inflater, container, savedInstanceState);

        dateField = (EditText) view.findViewById(R.id.textField);

        monthPicker = (NumberPicker) view.findViewById(R.id.pickerFrom);
        if (monthPicker != null) {
            monthPicker.setOnValueChangedListener(this);
            // The picker keeps its own saved state but is left out of its parent's save pass.
            monthPicker.setSaveFromParentEnabled(false);
            monthPicker.setSaveEnabled(true);
            monthPicker.setMinValue(0);
            monthPicker.setDisplayedValues(AppDelegate.language().getMonthStrings());
            // Indexes run from 0 to one less than the number of month strings. With twelve strings
            // this lines up with Calendar's zero-based MONTH.
            monthPicker.setMaxValue(AppDelegate.language().getMonthStrings().length - 1);
        }

        yearPicker = (NumberPicker) view.findViewById(R.id.pickerTo);
        if (yearPicker != null) {
            yearPicker.setOnValueChangedListener(this);
            yearPicker.setSaveFromParentEnabled(false);
            yearPicker.setSaveEnabled(true);
            yearPicker.setMinValue(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.date_view;
    }

    @Override
    public FieldDate getField() {
        return (FieldDate) super.getField();
    }

    @Override
    public void reloadData() {
        FieldDate field = getField();
        if (field != null) {

            Date date = null;
            if (field.value() != null) {
                date = FieldDate.dateFromValue(field.value(), field.format);
            }

            // With no stored value, or a null result from dateFromValue, the calendar stays at the
            // current time.
            Calendar c = Calendar.getInstance();
            if (date != null) {
                c.setTime(date);
            }

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);

            if (monthPicker != null) {
                monthPicker.setValue(month);
            }

            if (yearPicker != null) {
                // Years are listed from 1900 up to lastYear minus one, with index = year - 1900.
                // For lastYear 2030 there are 130 rows, 1900 to 2029, and 2024 sits at index 124.
                // lastYear must be above 1900 for any rows to exist.
                int nRows = field.lastYear - 1900;
                String[] years = new String[nRows];
                for (int index = 0; index < nRows; index++) {
                    years[index] = String.valueOf(index + 1900);
                }

                yearPicker.setDisplayedValues(years);
                yearPicker.setMinValue(0);
                yearPicker.setMaxValue(nRows - 1);
                yearPicker.setValue(year - 1900);
            }

            if (dateField != null) {
                dateField.setText(FieldDate.valueLabelForDate(c.getTime(), getField().displayformat));
            }
        }
    }

    @Override
    public String value() {
        Calendar c = Calendar.getInstance();
        // Month and year are set on today's calendar and the day is forced to 1. Picking March
        // 2024 gives 1 March 2024 at the current time of day.
        c.set(Calendar.MONTH, monthPicker.getValue());
        c.set(Calendar.YEAR, yearPicker.getValue() + 1900);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return FieldDate.valueForDate(c.getTime(), getField().format);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Both pickers are read instead of newVal, so a change to either one gives the full month
        // and year label.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, monthPicker.getValue());
        c.set(Calendar.YEAR, yearPicker.getValue() + 1900);
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (dateField != null) {
            dateField.setText(FieldDate.valueLabelForDate(c.getTime(), getField().displayformat));
        }
    }
}
