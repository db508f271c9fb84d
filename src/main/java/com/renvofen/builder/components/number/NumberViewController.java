/*
 * Number entry screen, held as one lazily created instance shared by all number cells. inflateView
 * finds the text field and the units label in number_view. reloadData then fills them from the
 * delegate's FieldNumber (value, hint, keyboard type and unit) and asks for the soft keyboard.
 * value() returns the typed text to the form. inflateView has to run before reloadData and
 * value(), since both use the views it looks up.
 */
package com.renvofen.builder.components.number;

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
import com.renvofen.builder.entities.FieldNumber;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class NumberViewController extends BaseViewController implements View.OnClickListener {
	private static NumberViewController instance = null;

	public static BaseViewControllerProtocol getInstance() {
		if(instance == null) {
			instance = new NumberViewController();
		}

		return instance;
	}

	EditText numberField;
	TextView units;
	
	@Override
	public String value() {
		return numberField.getText().toString();
	}

	@Override
	protected void inflateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);
		
		// Either view may be missing from the layout, so later steps check for null before use.
		numberField = (EditText)view.findViewById(R.id.textField);
		if(numberField != null) {
			numberField.setOnClickListener(this);
			numberField.requestFocus();
		}
		
		units = (TextView)view.findViewById(R.id.unitsField);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.number_view;
	}
	
	@Override
	public FieldNumber getField() {
		// The cast assumes the delegate's field is a FieldNumber; a field of another type throws
		// ClassCastException here.
		return (FieldNumber)delegate.getField();
	}
	
	@Override
	public void reloadData() {
		super.reloadData();
		
		FieldNumber field = this.getField();
		
		if(numberField != null) {
			numberField.setHint(AppDelegate.LocalizedString("Type here"));
			numberField.setText(field.value());
			// The field's own keyboard type is turned into an Android input type by the shared
			// helper.
			numberField.setInputType(BaseViewCellProtocol.getAndroidKeyboardType(field.keyboardType()));
		}
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
		Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT makes a non-forced request, so the system may decline to show the
		// keyboard.
		imm.showSoftInput(numberField, InputMethodManager.SHOW_IMPLICIT);
		
		if(units != null) {
			units.setText(field.unit());
		}
	}

	@Override
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) AppDelegate.appDelegate().getSystemService(
			   Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard opened in reloadData, using the number field's window token with no
		// flags.
		imm.hideSoftInputFromWindow(numberField.getWindowToken(), 0);
	}

	@Override
	public void onClick(final View v) {
		
	}
}
