/*
 * Compound control showing an integer between two image buttons that step it down or up by one.
 * The value stays within min..max, which default to 1..9 with a start value of 1. Changing min or
 * max pulls the current value inside the new bound.
 */
package com.renvofen.utilities.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvofen.utilities.R;

public class TextStepperField extends LinearLayout implements View.OnClickListener {

	ImageButton leftButton;
	TextView textField;
	ImageButton rightButton;
	int min = 1;
	int max = 9;
	int current = 1;

	public TextStepperField(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context); 
		// Attaches the text_stepper layout's children directly to this LinearLayout.
		inflater.inflate(R.layout.text_stepper, this, true);
	}

	/**
	 * Children are looked up only after inflation finishes. Until then textField is null, so
	 * setCurrent just stores the value.
	 */
	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		rightButton = (ImageButton) findViewById(R.id.stepperRight);
		if (rightButton!= null) {
			rightButton.setOnClickListener(this);
		}
		textField = (TextView) findViewById(R.id.stepperValue);
		leftButton = (ImageButton)findViewById(R.id.stepperLeft);
		if (leftButton!= null) {
			leftButton.setOnClickListener(this);
		}
		setCurrent(current);
	}

	/**
	 * Performs no range check; callers such as setMin, setMax and onClick enforce the bounds.
	 */
	protected void setCurrent(int value) {
		current = value;
		if (textField != null) {
			textField.setText(String.valueOf(value));
		}
	}
	
	public int getCurrent() {
		return current;
	}

	public int getMin() {
		return min;
	}

	/**
	 * Only raises current when it falls below the new minimum; it does not check the minimum
	 * against max.
	 */
	public void setMin(int min) {
		this.min = min;
		if (getCurrent() < this.min) {
			setCurrent(this.min);
		}
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
		if (getCurrent() > this.max) {
			setCurrent(this.max);
		}
	}

	/**
	 * At the bounds a click does nothing: at 9 with max 9, the right button leaves the value at 9.
	 * Clicks are also ignored until textField has been found.
	 */
	@Override public void onClick(View v) {
		if (textField != null) {
			if (v == leftButton) {
				if (current > min) {
					setCurrent(getCurrent() - 1);
				}
			} else if (v == rightButton) {
				if (current < max) {
					setCurrent(getCurrent() + 1);
				}
			}
		}
	}

}
