/*
 * Shows a payment-method field as a horizontal strip of option cells that is edited in place, with
 * no separate controller. The cell is the data source for its own AppSimpleAdapter: one section
 * with one row per FieldOptions option, and each row a BaseOptionViewCell inflated from
 * paying_option_cell. A click on an unselected option writes that option's value to the field and
 * refreshes the adapter so the rows redraw. Icon URLs come from the cell's delegate.
 */
package com.renvofen.builder.components.payingoptions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldOptions;
import com.renvofen.builder.entities.Option;
import com.renvofen.builder.form.baseview.BaseOptionViewCell;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppSimpleAdapter;
import com.renvofen.utilities.android.HorizontalListView;

public class PayingOptionsViewCell extends BaseViewCell implements BaseOptionViewCell.BaseOptionViewCellDelegate, AppSimpleAdapter.AppSimpleDataSource<Option> {
	public static final PayingOptionsViewFactory instanceFactory = new PayingOptionsViewFactory(); 
	
	public static final String kFieldType = "paymentmethods";
	
	protected HorizontalListView list;
	/**
	 * Built with this cell as its data source when the cell is constructed, then attached to the
	 * list once inflation finishes.
	 */
	protected AppSimpleAdapter<Option> adapter = new AppSimpleAdapter<Option>(this);
	
	public PayingOptionsViewCell(Context context) {
		super(context);
	}

	public PayingOptionsViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		list = (HorizontalListView)findViewById(R.id.list);
		if(list != null) {			
			list.setAdapter(adapter);
			// The same adapter also receives item clicks from the list.
			list.setOnItemClickListener(adapter);
		}
	}

	@Override
	public FieldOptions getField() {
		return (FieldOptions)super.getField();
	}

	@Override
	public int cellHeight() {
		final float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
		// Converts 124 dp to pixels and rounds to the nearest whole pixel. For example, at density
		// 2.0 the result is 124*2+0.5 = 248.5, which becomes 248.
		return (int)(124 * scale + 0.5f);
	}
	
	@Override
	protected BaseViewControllerProtocol constructViewController() {
		// No controller, because the option strip is edited inside the cell itself.
		return null;
	}
	
	@Override
	public View getView(final IndexPath path, final View convertView, final ViewGroup parent) {
		// Reuses a recycled view when one is given; otherwise inflates a new one with no parent.
		final View view = (convertView == null) ? LayoutInflater.from(parent.getContext()).inflate(R.layout.paying_option_cell, null) : convertView;
			final BaseOptionViewCell cell = (BaseOptionViewCell)view;
			
			// The delegate and option are set on every bind, since a recycled cell may still show
			// another row's option.
			cell.setBaseOptionViewCellDelegate(this);
			cell.setOption(adapter.getItem(path));
		return cell;
	}

	@Override
	public View getViewForSection(final int section, final View convertView, final ViewGroup parent) {
		return null;
	}

	@Override
	public String getTitleForSection(final int section) {
		return null;
	}

	@Override
	public int getNumberOfSections() {
		return 1;
	}

	@Override
	public int getNumberOfRowsInSection(final int section) {
		// Row count equals the field's option count, so an empty option list gives an empty strip.
		return getField().getOptions().size();
	}

	@Override
	public Option getItem(final IndexPath path) {
		return getField().getOptions().elementAt(path.row);
	}
	
	@Override
	public void didClickOnItem(final IndexPath path, final View cell, final Option option) {
		Option selectedOption = getField().getOptions().elementAt(path.row);
		// A click on the option that is already selected does nothing, so there is no redundant
		// write or refresh.
		if(!selectedOption.isSelected()) {
			this.field.setValue(selectedOption.optionValue());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public String iconBaseUrl() {
		// Forwards to the cell's delegate, which must be set before option cells request icons.
		return baseViewCellDelegate.iconBaseUrl();
	}
}
