/*
 * Picker over the world's ordered country list, read once when the controller is built. Each row
 * is a CallingCodePickerViewCell bound to the country at its index, and the selection maps the
 * picker position back to a Country.
 */
package com.renvofen.builder.form.baseview.picker;

import android.view.View;
import android.view.ViewGroup;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.dao.Country;
import com.renvofen.builder.entities.World;

import java.util.List;

public class CallingCodePickerViewController extends PickerViewController {
	/**
	 * Read once when the controller is constructed.
	 */
	protected List<Country>	countries	= getWorld().countriesOrder();

	private static World getWorld() {
		return (World) AppDelegate.appDelegate().getWorld();
	}

	public static Country getCountry(String countryCode) {
		return getWorld().getCountry(countryCode);
	}

	public Country selectedElement() {

		// Throws if the picker's current item is outside the list.
		return countries.get(picker.getCurrentItem());
	}

	/**
	 * Linear search from index 0. If no code matches, the picker position stays as it was.
	 * countries must be non-null here.
	 */
	public void setSelectedElement(String countryCode) {

		int index = 0;
		for (Country  country : countries) {
			if (country.countryCode.equals(countryCode)) {
				picker.setCurrentItem(index);
				break;
			}
			index++;
		}
	}

	@Override
	protected int getViewResourceID() {
		return R.layout.calling_picker_row;
	}

	@Override
	public int getItemsCount() {
		// Gives zero rows when the list is null.
		return countries != null ? countries.size() : 0;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		CallingCodePickerViewCell view = ((CallingCodePickerViewCell) super.getItem(index, convertView, parent));
		view.setCountry(countries.get(index));
		return view;
	}

}
