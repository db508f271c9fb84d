/*
 * Picker over the world's currencies vector, referenced when the controller is built. Rows are
 * CurrencyPickerViewCell bound by index, and the selection maps the picker position back to a
 * Currency or to its code.
 */
package com.renvofen.builder.form.baseview.picker;

import android.view.View;
import android.view.ViewGroup;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.dao.Currency;
import com.renvofen.builder.entities.World;

import java.util.Vector;

public class CurrencyPickerViewController extends PickerViewController {
	/**
	 * Holds a reference to the world's vector; assigning it does not copy it.
	 */
	protected Vector<Currency>	currencies	= getWorld().currencies;

	private static World getWorld() {
		return (World) AppDelegate.appDelegate().getWorld();
	}

	public static Currency getCurrency(String currencyCode) {
		return getWorld().getCurrency(currencyCode);
	}

	public Currency selectedElement() {

		return currencies.elementAt(picker.getCurrentItem());
	}

	/**
	 * Goes through selectedElement, so it throws in the same cases.
	 */
	public String selectedCurrencyCode() {
		return selectedElement().currencyCode;
	}

	/**
	 * Example: with codes [USD, EUR], "EUR" moves the picker to index 1. An unknown code, or a
	 * null list, leaves the position unchanged.
	 */
	public void setSelectedCurrency(String currencyCode) {
		if (currencies == null) {
			return;
		}

		int index = 0;
		for (Currency  currency : currencies) {
			if (currency.currencyCode.equals(currencyCode)) {
				picker.setCurrentItem(index);
				break;
			}
			index++;
		}
	}

	@Override
	protected int getViewResourceID() {
		return R.layout.currency_picker_row;
	}

	@Override
	public int getItemsCount() {
		// Gives zero rows when the vector is null.
		return currencies != null ? currencies.size() : 0;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		CurrencyPickerViewCell view = ((CurrencyPickerViewCell) super.getItem(index, convertView, parent));
		view.setCurrency(currencies.elementAt(index));
		return view;
	}
}
