/*
 * The adapter owns the item list, while row views come from a separate data source that receives
 * the same position, convert view and parent the list passed in.
 */
package com.renvofen.utilities.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Vector;

/**
 * Adapter over a plain list of items. The rows come from the data source as they are: no tag is
 * set on them, so a data source can keep its own tags.
 */
public class AppBaseAdapter<T> extends BaseAdapter {

	public static interface BaseDataSource<T> {

		public View getView(int position, View convertView, ViewGroup parent);
	}

	/**
	 * Callers edit this list directly. Nothing here calls notifyDataSetChanged, so they must do so
	 * after a change.
	 */
	public final Vector<T> items = new Vector<T>();
	protected BaseDataSource<T> dataSource;

	public AppBaseAdapter(BaseDataSource<T> dataSource) {
		this.dataSource = dataSource;
	}

	@Override public int getCount() {
		return items.size();
	}

	@Override public T getItem(int position) {
		return items.get(position);
	}

	@Override public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		return dataSource.getView(position, convertView, parent);
	}
}
