/*
 * Edits an engine field through one shared controller. inflateView looks up a stepper, a text
 * field, a units label and a tappable area; reloadData fills them from the FieldEngine held by the
 * delegate and raises the soft keyboard. value() turns the stepper number into a string with the
 * field's precision and passes it, with the typed text, to FieldEngine.valueForNumber. The widgets
 * are found again on each inflate, so the references follow the most recent view.
 */
package com.renvofen.builder.components.engine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldEngine;
import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.utilities.android.TextStepperField;

public class EngineViewController extends BaseViewController implements
		View.OnClickListener {
	private static EngineViewController instance = null;

	public static EngineViewController getInstance() {
		if (instance == null) {
			instance = new EngineViewController();
		}
		return instance;
	}

	TextStepperField stepper;
	EditText textField;
	TextView units;
	View layoutView;

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);
		stepper = (TextStepperField) view.findViewById(R.id.stepper);
		textField = (EditText) view.findViewById(R.id.textEngines);
		units = (TextView) view.findViewById(R.id.textUnits);
		// A tap anywhere on this area runs onClick, which focuses the text field and asks for the
		// keyboard.
		layoutView = view.findViewById(R.id.textLayout);
		if (layoutView != null) {
			layoutView.setOnClickListener(this);
		}
	}

	@Override
	public void reloadData() {
		super.reloadData();
		FieldEngine field = getField();
		if (textField != null) {
			// The hint is localized on each reload, and the text comes from the field's stored
			// power.
			textField.setHint(AppDelegate.LocalizedString("Type here"));
			textField.setText(field.getPower());
		}
		if (units != null) {
			units.setText(field.unit());
		}
		
		// Focusing and showing the keyboard on every reload lets the user type as soon as the
		// editor appears.
		textField.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public String value() {
		// The doubled percent sign gives a literal one, so precision 2 builds the pattern "%.2f".
		String format = String.format("%%.%df", getField().precision());
		
		// The stepper value is cast to double so the %f pattern accepts it: with precision 2, a
		// current value of 3 becomes "3.00".
		return FieldEngine.valueForNumber(textField.getText().toString(), String.format(format, (double) stepper.getCurrent()));
	}


	@Override
	protected int getLayoutId() {
		return R.layout.engine_view;
	}

	@Override
	public FieldEngine getField() {
		return (FieldEngine) delegate.getField();
	}
	@Override
	public void hideKeyboard() {
		// The input service is taken from the app delegate rather than from getActivity().
		InputMethodManager imm = (InputMethodManager)AppDelegate.appDelegate().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);		
	}


	@Override
	public void onClick(View v) {
		if (textField != null) {
			textField.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
