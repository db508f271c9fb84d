/*
 * Range controller that shows a field's list of steps on two NumberPickers, one for the lower
 * bound and one for the upper bound. inflateView wires both pickers after the parent layout is
 * built. reloadData loads step labels and selected indices from the FieldSteps, and onValueChange
 * mirrors each pick into the matching text view. One instance is shared by all wheel cells through
 * getInstance.
 */
package com.renvofen.builder.components.wheel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.components.range.RangeViewController;
import com.renvofen.builder.entities.FieldSteps;

public class WheelViewController extends RangeViewController implements
        NumberPicker.OnValueChangeListener {
    private static WheelViewController instance = null;

    NumberPicker pickerFrom, pickerTo;

    public static WheelViewController getInstance() {
        if (instance == null)
            instance = new WheelViewController();
        return instance;
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.inflateView(inflater, container, savedInstanceState);

        pickerFrom = (NumberPicker) view.findViewById(R.id.pickerFrom);
        if (pickerFrom != null) {
            pickerFrom.setOnValueChangedListener(this);

            // Each picker keeps its own saved state rather than receiving it through the parent's
            // dispatch.
            pickerFrom.setSaveFromParentEnabled(false);
            pickerFrom.setSaveEnabled(true);
            // A minimum of 0 makes picker values equal indices into the steps array.
            pickerFrom.setMinValue(0);
        }

        pickerTo = (NumberPicker) view.findViewById(R.id.pickerTo);
        if (pickerTo != null) {
            pickerTo.setOnValueChangedListener(this);

            pickerTo.setSaveFromParentEnabled(false);
            pickerTo.setSaveEnabled(true);
            pickerTo.setMinValue(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wheel_view;
    }

    @Override
    public void reloadData() {
        FieldSteps wheel = (FieldSteps) getField();
        // Both are indices into the steps array, not step labels, since they feed setValue.
        int min = wheel.getIndexOfMinValue();
        int max = wheel.getIndexOfMaxValue();

        // Show the unit of the field
        units.setText(wheel.getUnit());

        textFrom.setText(wheel.getMinValue());
        textFrom.setHint(AppDelegate.LocalizedString("min"));

        textTo.setText(wheel.getMaxValue());
        textTo.setHint(AppDelegate.LocalizedString("max"));

        // Highest index, e.g. 5 steps give 4; comparing it with the max from the previous load
        // decides the update order below.
        int nStepsNew = wheel.getSteps().length - 1;
        int nStepsOld = pickerFrom.getMaxValue();

        // Order matters: the max value and the displayed values must stay consistent while updating
        if (nStepsNew < nStepsOld) {

            // Initialize the "from" NumberPicker
            pickerFrom.setMaxValue(nStepsNew);
            // The max is lowered before the shorter labels go in because NumberPicker rejects a
            // displayed-values array shorter than its value range. For example, going from 10
            // steps to 4, the max drops from 9 to 3 first.
            pickerFrom.setDisplayedValues(wheel.getSteps());
            pickerFrom.setValue(min);

            // Initialize the "to" NumberPicker
            pickerTo.setMaxValue(nStepsNew);
            pickerTo.setDisplayedValues(wheel.getSteps());
            pickerTo.setValue(max);
        } else {
            // Initialize the "from" NumberPicker
            pickerFrom.setDisplayedValues(wheel.getSteps());
            // The max is raised only after the longer labels are in place, and before the value,
            // which the picker would clamp to the old max.
            pickerFrom.setMaxValue(nStepsNew);
            pickerFrom.setValue(min);

            // Initialize the "to" NumberPicker
            pickerTo.setDisplayedValues(wheel.getSteps());
            pickerTo.setMaxValue(nStepsNew);
            pickerTo.setValue(max);
        }
    }

    @Override
    public void onValueChange(NumberPicker view, int oldVal, int newVal) {

        // newVal is an index, so the label at that index is copied into the text view of whichever
        // picker changed.
        if (view == pickerFrom)
            textFrom.setText(view.getDisplayedValues()[newVal]);
        else if (view == pickerTo)
            textTo.setText(view.getDisplayedValues()[newVal]);
    }
}
