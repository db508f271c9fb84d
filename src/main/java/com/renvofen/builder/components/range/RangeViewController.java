/*
 * Editor screen for a number range with a "from" box, a "to" box and a unit label. Each time it is
 * shown, reloadData copies the current field's minimum, maximum and unit into the views, focuses
 * the "from" box and asks for the keyboard. value() rebuilds the field's string from both boxes
 * through FieldNumberRange, and hideKeyboard dismisses input from both. One lazily created
 * instance is shared by all range cells.
 */
package com.renvofen.builder.components.range;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldNumberRange;
import com.renvofen.builder.form.baseview.BaseViewController;

public class RangeViewController extends BaseViewController {
	/**
	 * Created on the first getInstance call and then reused, so the view references below belong
	 * to whichever field was loaded last.
	 */
	private static RangeViewController instance=null;
	public static RangeViewController getInstance() {
		if (instance==null) {
			instance=new RangeViewController();
		}
		return instance;
	}
	protected EditText textFrom;
	protected EditText textTo;
	protected TextView units;
	/**
	 * The three views are looked up only after the base class has inflated the layout into view;
	 * every later method relies on them being set.
	 */
	protected void inflateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.inflateView(inflater,container,savedInstanceState);
		textFrom = (EditText) view.findViewById(R.id.textFrom);
		textTo = (EditText) view.findViewById(R.id.textTo);
		units = (TextView) view.findViewById(R.id.units);
	}
	protected int getLayoutId() {
		return R.layout.range_view;
	}
	@Override
	public String value() {
		// The raw text of both boxes is passed as is, so empty boxes yield whatever
		// FieldNumberRange builds from empty strings.
		return FieldNumberRange.valueStringForMinString(textFrom.getText().toString(),textTo.getText().toString());
	}
	@Override
	public void hideKeyboard() {
		super.hideKeyboard();
		InputMethodManager imm = (InputMethodManager)AppDelegate.appDelegate().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both boxes are hidden separately because the keyboard may be attached to either one.
		imm.hideSoftInputFromWindow(textFrom.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(textTo.getWindowToken(), 0);
	}
	public void reloadData() {
		super.reloadData();
		// The cast holds because RangeViewFactory builds every "range" field as a
		// FieldNumberRange.
		FieldNumberRange field=(FieldNumberRange)getField();
		units.setText(field.unit());
		textFrom.setText(field.getMinString());
		textFrom.setHint(AppDelegate.LocalizedString("min"));
		// Focus is requested before showSoftInput so that the implicit keyboard request targets
		// the "from" box.
		textFrom.requestFocus();
		textTo.setText(field.getMaxString());
		textTo.setHint(AppDelegate.LocalizedString("max"));
		InputMethodManager imm = (InputMethodManager)AppDelegate.appDelegate().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(textFrom, InputMethodManager.SHOW_IMPLICIT);
	}
}
