/*
 * Lets a caller supply an AppSimpleDataSource, whose methods take no obj, to the sectioned
 * AppAdapter. The adapter acts as its own AppDataSource. Each callback ignores the obj argument,
 * which is always null here, and forwards to the simple source.
 */
package com.renvofen.utilities.android;

import android.view.View;
import android.view.ViewGroup;

import com.renvofen.utilities.IndexPath;

public class AppSimpleAdapter<T> extends AppAdapter<Object, T> implements AppAdapter.AppDataSource<Object, T> {

	protected AppSimpleDataSource<T> simpleDataSource;

	/**
	 * Uses itself as the data source and forwards to the given simple data source.
	 */
	public AppSimpleAdapter(AppSimpleDataSource<T> dataSource) {
		super(null);
		simpleDataSource = dataSource;
		// Set after super returns because a constructor cannot pass this to its own super call.
		this.dataSource = this;
	}
	
	/**
	 * Shortcut that fills in the unused null obj.
	 */
	public T getItem(IndexPath indexPath) {
		return getItem(null, indexPath);
	}

	@Override public View getView(Object obj, IndexPath indexPath, View convertView, ViewGroup parent) {
		return simpleDataSource.getView(indexPath, convertView, parent);
	}

	@Override public View getViewForSection(Object obj, int section, View convertView, ViewGroup parent) {
		return simpleDataSource.getViewForSection(section, convertView, parent);
	}

	@Override public String getTitleForSection(Object obj, int section) {
		return simpleDataSource.getTitleForSection(section);
	}

	@Override public int getNumberOfSections(Object obj) {
		return simpleDataSource.getNumberOfSections();
	}

	@Override public int getNumberOfRowsInSection(Object obj, int section) {
		return simpleDataSource.getNumberOfRowsInSection(section);
	}

	@Override public T getItem(Object obj, IndexPath indexPath) {
		return simpleDataSource.getItem(indexPath);
	}

	/**
	 * The simple source takes its arguments in a different order: index path, cell, item.
	 */
	@Override public void didClickOnItem(Object obj, View cell, IndexPath indexPath, T item) {
		simpleDataSource.didClickOnItem(indexPath, cell, item);
	}

	public static interface AppSimpleDataSource<T> {

		public int getNumberOfSections();
		public int getNumberOfRowsInSection(int section);
		public T getItem(IndexPath indexPath);
		public void didClickOnItem(IndexPath indexPath, View cell, T item);
		public View getViewForSection(int section, View convertView, ViewGroup parent);
		public View getView(IndexPath indexPath, View convertView, ViewGroup parent);
		public String getTitleForSection(int section);
	}

}
