/*
 * Flattens a sectioned data source into the single position list that Android list views expect:
 * each section takes one header position followed by its rows. Positions convert to and from
 * IndexPath values, with row -1 marking a section header. Every data source call receives the
 * adapter's obj, so one source can serve several objects. getView sends headers and rows to
 * different callbacks and falls back to a titled or hidden header view, and the adapter can also
 * be installed as the list's item click listener.
 */
package com.renvofen.utilities.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.R;

public class AppAdapter<T, P> extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Passed unchanged as the first argument of every data source call; it may stay null if the
	 * source ignores it.
	 */
	protected T obj;
	protected AppDataSource<T, P> dataSource;

	/**
	 * Creates an adapter without an object; it can be set later with setObj.
	 */
	public AppAdapter(AppDataSource<T, P> dataSource) {
		this(null, dataSource);
	}

	public AppAdapter(T obj, AppDataSource<T, P> dataSource) {
		this.obj = obj;
		this.dataSource = dataSource;
	}

	public void setObj(T obj) {
		this.obj = obj;
	}

	public void setDataSource(AppDataSource<T, P> dataSource) {
		this.dataSource = dataSource;
	}

	public static interface AppDataSource<T, P> {

		public int getNumberOfSections(T obj);
		public int getNumberOfRowsInSection(T obj, int section);
		public P getItem(T obj, IndexPath indexPath);
		public void didClickOnItem(T obj, View cell, IndexPath indexPath, P item);
		public View getViewForSection(T obj, int section, View convertView, ViewGroup parent);
		public View getView(T obj, IndexPath indexPath, View convertView, ViewGroup parent);
		public String getTitleForSection(T obj, int section);
	}

	/**
	 * Walks the sections, spending one position on each header and then the section's rows. With
	 * sections of 2 and 3 rows, position 4 is traced as: i=0, not a header, 4-1=3 is not below 2,
	 * so 3-2=1 remains; i=1, 1 is not a header, 1-1=0 is below 3, giving IndexPath(0, 1). A
	 * position past the last row returns null.
	 */
	public IndexPath getIndexPathForPosition(int position) {
		IndexPath ret = null;
		int nSections = dataSource.getNumberOfSections(obj);
		// Each section occupies one header position followed by its rows
		for (int i = 0; i < nSections; i++) {
			if (position == 0) {
				ret = new IndexPath(-1, i);
				break;
			}
			int size = getNumberOfRowsInSection(i);
			--position;
			if (position < size) {
				ret = new IndexPath(position, i);
				break;
			} else {
				position -= size;
			}
		}
		return ret;
	}

	/**
	 * Inverse of getIndexPathForPosition: every earlier section adds its rows plus one header. For
	 * example, row 0 of section 1 after a 2-row section gives 3 + 0 + 1 = 4. A header path stops
	 * at the header's own position.
	 */
	public int getPositionForIndexPath(IndexPath indexPath) {
		int position = 0;
		for (int i = 0; i < indexPath.section; i++) {
			position += getNumberOfRowsInSection(i) + 1;
		}
		if (indexPath.row != -1) {
			position += indexPath.row + 1;
		}
		return position;
	}

	/**
	 * One header per section plus all rows, so sections of 2 and 3 rows give a count of 7.
	 */
	@Override public int getCount() {
		int nTotalRows = 0;
		int nSections = getNumberOfSections();
		for (int i = 0; i < nSections; i++) {
			nTotalRows += dataSource.getNumberOfRowsInSection(obj, i);
		}
		return nTotalRows + nSections;
	}

	/**
	 * Header and out-of-range positions have no item and yield null.
	 */
	@Override public P getItem(int position) {
		P ret = null;
		IndexPath indexPath = getIndexPathForPosition(position);
		if (indexPath != null) {
			if (indexPath.row != -1) {				
				return dataSource.getItem(obj, indexPath);
			}
		}
		return ret;
	}

	@Override public long getItemId(int position) {
		return 0;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		IndexPath indexPath = getIndexPathForPosition(position);
		return getView(indexPath, convertView, parent);
	}

	public View getView(IndexPath indexPath, View convertView, ViewGroup parent) {
		View view = null;
		if (indexPath.row == -1) {
			view = dataSource.getViewForSection(obj, indexPath.section, convertView, parent);
			if (view == null) {
				String strTitle = dataSource.getTitleForSection(obj, indexPath.section);
				if (strTitle != null) {
					LayoutInflater inflater = LayoutInflater.from(parent.getContext());
					// The header is inflated without a parent, so its layout params are not taken
					// from the list.
					view = inflater.inflate(R.layout.default_list_section, null);
					TextView textView = (TextView) view.findViewById(R.id.title);
					if (textView != null) {
						textView.setText(strTitle);
					}
				} else {
					// No header view and no title: use an empty, hidden placeholder
					view = new LinearLayout(parent.getContext());
					ViewGroup.LayoutParams params = view.getLayoutParams();
					if (params != null) {
						params.height = 0;
						params.width = 0;
						view.setLayoutParams(params);
					} else {
						// A freshly created LinearLayout has no layout params, so this branch
						// normally runs and gives it zero-size AbsListView params, the type list
						// views use for their children.
						params = new AbsListView.LayoutParams(0,0);
						view.setLayoutParams(params);
					}
					view.setVisibility(View.GONE);
				}
			}
		} else {
			view = dataSource.getView(obj, indexPath, convertView, parent);
		}
		// Every returned view, whether recycled or new, is tagged with its flat position as a
		// string, recomputed from the index path.
		view.setTag(Integer.toString(getPositionForIndexPath(indexPath)));
		return view;
	}

	/**
	 * Headers report disabled, so the list does not treat them as clickable rows.
	 */
	@Override public boolean isEnabled(int position) {
		IndexPath indexPath = getIndexPathForPosition(position);
		return indexPath.row != -1;
	}

	public int getNumberOfSections() {
		return dataSource.getNumberOfSections(obj);
	}

	public int getNumberOfRowsInSection(int section) {
		return dataSource.getNumberOfRowsInSection(obj, section);
	}

	/**
	 * Resolves the clicked position back to an index path and fetches the item before passing both
	 * to the data source.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
		IndexPath indexPath = getIndexPathForPosition(position);
		P item = dataSource.getItem(obj, indexPath);
		dataSource.didClickOnItem(obj, cell, indexPath, item);
	}
}
