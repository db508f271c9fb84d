/*
 * Edits a phone field as a typed number plus a country chosen from a calling-code picker, through
 * one lazily created controller. inflateView must run before reloadData because it finds the text
 * field, the button, the optional overlay layer and the picker fragment. reloadData fills in the
 * stored number, makes this controller the picker's delegate and shows the field's country.
 * Tapping the button opens the layer, the picker reports back through handleValueChange, and
 * value() joins the chosen country code with the typed text.
 */
package com.renvofen.builder.components.phone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.picker.AppPickerDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.dao.Country;
import com.renvofen.builder.entities.FieldPhone;
import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.builder.form.baseview.picker.CallingCodePickerViewController;

public class PhoneViewController extends BaseViewController implements View.OnClickListener, AppPickerDelegate {
	private static PhoneViewController instance = null;
	EditText textField;
	Button callingCodeButton;
	Country selectedCountry;
	FrameLayout layer;
	CallingCodePickerViewController callingCodePicker;
	/**
	 * Created on the first call and kept in a static field, so all later callers reuse this
	 * controller together with the view references it holds.
	 */
	public static PhoneViewController getInstance() {
		if (instance == null) {
			instance = new PhoneViewController();
		}
		return instance;
	}

	public String value() {
		// The stored value pairs the country code, not the calling code, with the typed number; with
		// no country found for the field's code, that code stays.
		return FieldPhone.valueStringForCountry(selectedCountry != null ? selectedCountry.countryCode : getField().getCoutryCode(), textField.getText().toString());
	}

	/**
	 * A null country, or one without a calling code, blanks the button. Otherwise a calling code
	 * of "44" shows as "+44".
	 */
	public void setCountry(Country country) {
		selectedCountry = country;
		if(selectedCountry==null || selectedCountry.callingCode==null){
			callingCodeButton.setText("");
		}else{
			callingCodeButton.setText("+" + selectedCountry.callingCode);	
		}
		
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);
		textField = (EditText) view.findViewById(R.id.textField);
		callingCodeButton = (Button) view.findViewById(R.id.currencyButton);
		callingCodeButton.setOnClickListener(this);
		callingCodeButton.setBackgroundResource(AppDelegate.r("drawable","button_img"));
		layer = (FrameLayout) view.findViewById(R.id.layer);
		if (layer != null) {
			layer.setVisibility(View.GONE);
			layer.setOnClickListener(this);
		}
		// The picker is found as a fragment by id, and reloadData, onClick and handleValueChange
		// all use it without a null check.
		callingCodePicker = (CallingCodePickerViewController) getFragmentManager().findFragmentById(R.id.phonePicker);
	}

	protected int getLayoutId() {
		return R.layout.phone_view;
	}

	public FieldPhone getField() {
		return (FieldPhone) delegate.getField();
	}

	public void reloadData(){
		super.reloadData();
		FieldPhone field = getField();
		textField.setHint(AppDelegate.LocalizedString("Type here"));
		textField.setText(field.number());
		
		InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT);
		callingCodePicker.setTitle(AppDelegate.LocalizedString("Country Code"));
		callingCodePicker.setDelegate(this);
		// This runs after the delegate is set. If the lookup gives null, the button goes blank and
		// value() falls back to the field's own code.
		setCountry(CallingCodePickerViewController.getCountry(field.getCoutryCode()));
	}

	/**
	 * Uses the app delegate's system service rather than the activity's, so only textField has to
	 * be inflated.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) AppDelegate.appDelegate().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
	}

	public void onClick(View v) {
		if (v == textField) {
			textField.setText("");
		} else if (v == callingCodeButton) {
			hideKeyboard();
			if (layer != null) {
				layer.setVisibility(View.VISIBLE);
			}
			// With no country the picker stays where it is.
			if (selectedCountry != null) {
				callingCodePicker.setSelectedElement(selectedCountry.countryCode);
			}
		} else if (v == layer) {
			dismiss();
		}
	}

	/**
	 * The picker calls this as its delegate: its current element becomes the country, then the
	 * layer hides and the keyboard is asked for again.
	 */
	public void handleValueChange() {
		setCountry(callingCodePicker.selectedElement());
		dismiss();
	}
	public void dismiss(){
		if (layer != null) {
			layer.setVisibility(View.GONE);
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT);
	}
}
