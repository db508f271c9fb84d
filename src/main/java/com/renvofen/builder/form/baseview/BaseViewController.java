/*
 * A fragment that edits one form field. onCreateView sets the back-key listener, binds the title
 * and save button, then calls reloadData. The save button and the "Clean" menu item both send
 * valueChange to the delegate and then dismiss. Dismissing pops the fragment and then calls done,
 * which hides the keyboard and tells the delegate. The field and its ID come only from the
 * delegate, so they stay null until setDelegate is called.
 */
package com.renvofen.builder.form.baseview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.Field;
import com.renvofen.utilities.AppLog;

public class BaseViewController extends AppFragment implements BaseViewControllerProtocol, View.OnKeyListener {
	protected TextView				titleLabel;
	protected Button				saveButton;

	protected String				 label;
	protected BaseViewControllerDelegate delegate;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static BaseViewControllerProtocol	instance	= null;

	public static BaseViewControllerProtocol getInstance() {
		if (instance == null) {
			instance = new BaseViewController();
		}
		return instance;
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view has been created by super.onCreateView before this runs. The null checks let
		// layouts without a title or save button work. label is read only here, so setLabelTitle
		// must come before view creation to have any effect.
		titleLabel = (TextView) view.findViewById(R.id.titleLabel);
		if (titleLabel != null) {
			titleLabel.setText(label);
		}
		saveButton = (Button) view.findViewById(R.id.saveButton);
		if (saveButton != null) {
			saveButton.setBackgroundResource(AppDelegate.r("drawable", "button"));
			saveButton.setText(AppDelegate.LocalizedString("save"));
			// valueChange goes out before dismissView, so the delegate gets the value before its
			// done callback.
			saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (delegate != null) {
						delegate.valueChange();
					}
					dismissView();
				}
			});
		}
	}

	/**
	 * Hook that done calls; it does nothing here.
	 */
	protected void hideKeyboard() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first, since it creates the view used by the next lines.
		super.onCreateView(inflater, container, savedInstanceState);
		view.setOnKeyListener(this);
		inflateView(inflater, container, savedInstanceState);
		reloadData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		invalidate();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.default_view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.favourites_menu, menu);
		menu.findItem(R.id.cleanSelection).setTitle(AppDelegate.LocalizedString("Clean"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		// The Clean item takes the same path as the save button.
		if (item.getItemId() == R.id.cleanSelection) {
			if (delegate != null) {
				delegate.valueChange();
			}
			dismissView();
			returnValue = true;
		}
		else {
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}

	@Override
	public boolean canGoBack() {
		// done runs every time back navigation is checked, even when the parent then refuses to go
		// back.
		done();
		return super.canGoBack();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back key events on this view are consumed so they go no further; every other key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hideToolbar() {
		return true;
	}

	// Protocol Delegate
	public void setDelegate(BaseViewControllerDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Pops the fragment first and then calls done, so the delegate's done callback comes after
	 * removal.
	 */
	public void dismissView() {
		AppLog.d("UI", "BaseViewController DISMISSVIEW (%s)", getFieldID());
		AppDelegate.ui().popAppFragment(true);
		done();
	}

	public String value() {
		return null;
	}

	public void cleanValue() {

	}

	public void reloadData() {
	}

	public void setLabelTitle(String label) {
		this.label = label;
	}

	public boolean supportSideView() {
		return true;
	}

	public void done() {
		AppLog.d("UI", "BaseViewController DONE (%s)", getFieldID());
		hideKeyboard();
		if (delegate != null) {
			delegate.done();
		}

	}

	/**
	 * Null when no delegate or no field is set; otherwise the field's ID as given by the delegate.
	 */
	public String getFieldID() {
		String fieldId = null;
		if (getField() != null) {
			fieldId = getField().fieldID();
		}
		return fieldId;
	}

	/**
	 * Null when there is no delegate; otherwise whatever the delegate returns, which may also be
	 * null.
	 */
	public Field getField() {
		Field field = null;
		if (delegate != null) {
			field = delegate.getField();
		}
		return field;
	}

}
