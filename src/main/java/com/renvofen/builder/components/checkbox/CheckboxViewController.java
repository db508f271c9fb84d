/*
 * Editor screen that lists the options of the current FieldOptions field, taken from the delegate,
 * as one section of CheckboxCell rows. Tapping a row, or its checkbox image, toggles that option
 * directly. The field's value string is saved when the view is inflated and written back when
 * canGoBack is called.
 */
package com.renvofen.builder.components.checkbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldOptions;
import com.renvofen.builder.entities.Option;
import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppSimpleAdapter;

import java.util.Vector;

public class CheckboxViewController extends BaseViewController implements AppSimpleAdapter.AppSimpleDataSource<Option> {

	protected ListView listView;
	protected AppSimpleAdapter<Option> adapter;
	
	/**
	 * One instance serves every checkbox field, so listView, adapter and the saved string belong
	 * to whichever field was opened last.
	 */
	private static CheckboxViewController instance = null;

	String options;
	
	public static CheckboxViewController getInstance() {
		if (instance == null) {
			instance = new CheckboxViewController();
		}
		return instance;
	}
	
	public CheckboxViewController() {
		adapter = new AppSimpleAdapter<Option>(this);
	}
	
	/**
	 * Read again on each call, so the row count and the rows follow the delegate's current field.
	 */
	public Vector<Option> fieldOptions() {
		return ((FieldOptions)(delegate.getField())).getOptions();
	}
	
	
	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.listview);
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
			// A transparent selector hides the highlight when a row is pressed.
			listView.setSelector(R.color.transparent);
		}
		
		options = getField().value();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.checkbox_view;
	}
		 
	@Override
	public boolean canGoBack() {
		getField().setValue(options);
		return super.canGoBack();
	}
	
	@Override
	public FieldOptions getField() {
		return (FieldOptions) delegate.getField();
	}
	 
	@Override
	public View getView(IndexPath position, View convertView, ViewGroup parent) {
		// position.row indexes the options directly because there is only one section. convertView
		// is ignored, and a new cell is inflated for every row.
		Option op = fieldOptions().elementAt(position.row);
		CheckboxCell checkBoxCell  = (CheckboxCell)LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_cell, null);
		checkBoxCell.setOption(op);
		checkBoxCell.setCellDefaultBackgroud(adapter, position);
		return checkBoxCell;
	}
	 
	@Override
	public View getViewForSection(int section, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public String getTitleForSection(int section) {
		return null;
	}

	@Override
	public int getNumberOfSections() {
		return 1;
	}

	@Override
	public int getNumberOfRowsInSection(int section) {
		return fieldOptions().size();
	}

	@Override
	public Option getItem(IndexPath position) {
		// Rows carry no Option object here; getView reads the options itself.
		return null;
	}
	/**
	 * Runs the same toggle as tapping the checkbox image, and CheckboxCell.onClick does not use
	 * the null argument.
	 */
	@Override
	public void didClickOnItem(IndexPath indexPath, View cell, Option object) {
		((CheckboxCell)cell).onClick(null);
	}

}
