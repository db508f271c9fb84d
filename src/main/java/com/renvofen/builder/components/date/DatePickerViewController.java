/*
 * A form controller that inflates a layout holding a DatePicker and a text field, starts the
 * picker on the current date and listens for its changes. One shared instance comes from
 * getInstance. inflateView fills the two view fields, which stay null until the first inflation
 * and are replaced each time it runs again.
 */
package com.renvofen.builder.components.date;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldDate;
import com.renvofen.builder.form.baseview.BaseViewController;

import java.util.Calendar;

/**
 * DatePicker-based date controller using layout date_view1. DateViewCell does not use it; that
 * cell takes DateViewController.
 */
public class DatePickerViewController extends BaseViewController implements DatePicker.OnDateChangedListener {

    private static DatePickerViewController instance = null;
    DatePicker datePicker;
    EditText dateField;

    /**
     * Lazily creates one shared controller, so datePicker and dateField refer to the most recently
     * inflated view.
     */
    static public DatePickerViewController getInstance() {
        if (instance == null) {
            instance = new DatePickerViewController();
        }
        return instance;
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because the lookups below read view.
        super.inflateView(inflater, container, savedInstanceState);

        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // A layout without a picker still inflates; the text field is looked up either way.
        if (datePicker != null) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Starts the picker on today's date and registers this controller for changes. The
            // month is zero-based, as DatePicker.init expects.
            datePicker.init(year, month, day, this);
            // Keeps the parent's state restore from resetting the picker, while the picker still
            // saves its own state.
            datePicker.setSaveFromParentEnabled(false);
            datePicker.setSaveEnabled(true);
        }

        // Null when the layout has no R.id.textField view, since findViewById returns null for a
        // missing id.
        dateField = (EditText) view.findViewById(R.id.textField);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.date_view1;
    }

    @Override
    public void reloadData() {
        FieldDate field = (FieldDate) getField();

    }

    /**
     * Called by the picker for each date the user sets, because init above registered this
     * controller. monthOfYear is zero-based here too.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }
}
