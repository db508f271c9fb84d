/*
 * Edits a price field as a typed amount plus a currency chosen from a currency picker, through one
 * lazily created controller. inflateView must run first, since it finds the text field, the
 * button, the optional overlay layer and the picker fragment that the other methods use.
 * reloadData loads the amount, focuses the field for the keyboard, makes this controller the
 * picker's delegate and aligns both the button and the picker with the field's currency. A tap on
 * the button opens the layer, a pick comes back through handleValueChange, and value() joins the
 * currency code with the typed amount.
 */
package com.renvofen.builder.components.price;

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
import com.renvofen.builder.dao.Currency;
import com.renvofen.builder.entities.FieldPrice;
import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.builder.form.baseview.picker.CurrencyPickerViewController;

public class PriceViewController extends BaseViewController implements View.OnClickListener, AppPickerDelegate {
	private static PriceViewController instance = null;

	/**
	 * Created on the first call and kept in a static field, so every caller shares this controller
	 * and the views it last inflated.
	 */
	public static PriceViewController getInstance() {
		if (instance == null) {
			instance = new PriceViewController();
		}
		return instance;
	}

	EditText textField;
	Button currencyButton;
	Currency selectedCurrency;
	FrameLayout layer;
	CurrencyPickerViewController currencyPicker;

	public String value() {
		// The currency is the field's own until another is picked, which handleValueChange makes
		// selectedCurrency; a code that the currency list lacks stays as it is.
		return FieldPrice.valueStringForCurrency(selectedCurrency != null ? selectedCurrency.currencyCode : getField().getCurrency(), textField.getText().toString());
	}

	/**
	 * Unlike the phone button, this one never goes blank for a null currency. If the field holds
	 * "XYZ" and the list has no such currency, selectedCurrency is null and the button still reads
	 * "XYZ".
	 */
	public void setCurrency(Currency currency) {
		selectedCurrency = currency;
		currencyButton.setText(selectedCurrency != null ? selectedCurrency.currencyCode : getField().getCurrency());
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);
		textField = (EditText) view.findViewById(R.id.textField);
		currencyButton = (Button) view.findViewById(R.id.currencyButton);
		currencyButton.setOnClickListener(this);
		currencyButton.setBackgroundResource(AppDelegate.r("drawable", "button_img"));
		layer = (FrameLayout) view.findViewById(R.id.layer);
		if (layer != null) {
			layer.setVisibility(View.GONE);
			layer.setOnClickListener(this);
		}
		// The picker is found as a fragment by id, and reloadData, onClick and handleValueChange
		// all use it without a null check.
		currencyPicker = (CurrencyPickerViewController) getFragmentManager().findFragmentById(R.id.pricePicker);
	}

	protected int getLayoutId() {
		return R.layout.price_view;
	}

	public FieldPrice getField() {
		return (FieldPrice) delegate.getField();
	}

	public void reloadData() {
		super.reloadData();
		FieldPrice field = getField();
		textField.setHint(AppDelegate.LocalizedString("Type here"));
		textField.setText(field.amount());
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field gets focus before the soft keyboard is requested for it.
		textField.requestFocus();
		imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT);
		currencyPicker.setTitle(AppDelegate.LocalizedString("currency"));
		currencyPicker.setDelegate(this);
		// This runs last, so the picker delegate is already set; the picker stands on the same
		// currency.
		setCurrency(CurrencyPickerViewController.getCurrency(field.getCurrency()));
		currencyPicker.setSelectedCurrency(field.getCurrency());
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) AppDelegate.appDelegate().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
	}

	public void onClick(View v) {
		if (v == textField) {
			textField.setText("");
		} else if (v == currencyButton) {
			hideKeyboard();
			if (layer != null) {
				layer.setVisibility(View.VISIBLE);
			}
			// A currency that the list lacks leaves the picker where it is.
			if (selectedCurrency != null) {
				currencyPicker.setSelectedCurrency(selectedCurrency.currencyCode);
			}
		} else if (v == layer) {
			dismiss();
		}
	}

	/**
	 * The picker calls this as its delegate: its current element becomes the currency, then the
	 * layer hides.
	 */
	public void handleValueChange() {
		setCurrency(currencyPicker.selectedElement());
		dismiss();
	}

	/**
	 * Hides the overlay when it exists and asks for the soft keyboard on the amount field again.
	 */
	public void dismiss() {
		if (layer != null) {
			layer.setVisibility(View.GONE);
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT);
	}
}
