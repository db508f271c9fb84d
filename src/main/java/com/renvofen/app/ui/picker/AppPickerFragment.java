/*
 * Base screen for a wheel picker with a title, a save button and a cancel button. By default it is
 * also the wheel's adapter: each row is a freshly inflated row layout, and registered observers
 * are told of changes through the notify methods. Save and cancel clicks are passed to the
 * delegate, and the wheel's data and values are left to subclasses.
 */
package com.renvofen.app.ui.picker;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.R;
import com.renvofen.app.ui.AppFragment;

import java.util.LinkedList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelViewAdapter;

public abstract class AppPickerFragment extends AppFragment implements WheelViewAdapter, View.OnClickListener {

	protected AppPickerDelegate delegate;
	protected WheelView picker;

	protected Button saveButton;
	protected Button cancelButton;
	protected TextView titleLabel;

	protected LayoutInflater inflater;

	@Override
	protected int getLayoutId() {
		return R.layout.picker_view;
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);
		// Kept for getItem, so rows can only be built after inflateView has run.
		this.inflater = inflater;

		titleLabel = (TextView) view.findViewById(R.id.titleLabel);

		saveButton = (Button) view.findViewById(R.id.saveButton);
		// The buttons and the wheel are optional in the layout, and each is null-checked.
		if (saveButton != null) {
			saveButton.setBackgroundResource(AppDelegate.r("drawable", "button"));
			saveButton.setOnClickListener(this);
		}

		cancelButton = (Button) view.findViewById(R.id.cancelButton);
		if (cancelButton != null) {
			cancelButton.setBackgroundResource(AppDelegate.r("drawable", "button"));
			cancelButton.setOnClickListener(this);
		}

		picker = (WheelView) view.findViewById(R.id.pickerView);
		if (picker != null) {
			// Five rows show at once, and the adapter comes from getViewAdapter, which is this
			// fragment unless a subclass overrides it.
			picker.setVisibleItems(5);
			picker.setViewAdapter(getViewAdapter());
		}
	}

	@Override
	public boolean hideToolbar() {
		return true;
	}

	@Override
	public void reloadData() {
		super.reloadData();

		if (saveButton != null)
			saveButton.setText(AppDelegate.LocalizedString("save"));
		if (cancelButton != null)
			cancelButton.setText(AppDelegate.LocalizedString("cancel"));
	}

	public void setDelegate(AppPickerDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void setTitle(String title) {
		// Before inflateView the label is null, so a title set that early is dropped.
		if (titleLabel != null)
			titleLabel.setText(title);
	}

	protected WheelViewAdapter getViewAdapter() {
		return this;
	}

	protected int getViewResourceID() {
		return R.layout.picker_row;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// convertView is ignored and no text is set, so every call inflates a new blank row.
		return inflater.inflate(getViewResourceID(), parent, false);
	}

	private List<DataSetObserver> datasetObservers;

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list is created on the first registration. The same observer added twice is notified
		// twice, and remove drops only one copy.
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}

	protected void notifyDataChangedEvent() {
		if (datasetObservers != null) {
			for (DataSetObserver observer : datasetObservers) {
				observer.onChanged();
			}
		}
	}

	protected void notifyDataInvalidatedEvent() {
		if (datasetObservers != null) {
			for (DataSetObserver observer : datasetObservers) {
				observer.onInvalidated();
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == saveButton) {
			// Without a delegate, both buttons do nothing.
			if (delegate != null) {
				delegate.handleValueChange();
			}
		} else if (view == cancelButton) {
			if (delegate != null) {
				delegate.dismiss();
			}
		}
	}
}
