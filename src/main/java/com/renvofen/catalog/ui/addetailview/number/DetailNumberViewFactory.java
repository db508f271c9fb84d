package com.renvofen.catalog.ui.addetailview.number;

import com.renvofen.builder.components.number.NumberViewFactory;
import com.renvofen.catalog.R;

public class DetailNumberViewFactory extends NumberViewFactory {
	/**
	 * Singleton instance
	 */
    public static final DetailNumberViewFactory instanceFactory = new DetailNumberViewFactory();

	/** 
	 * View Cell identifier.
	 * @return Returns the view cell identifier. 
	 */
	@Override
	public int cellIdentifier() {
		// Number fields in the detail view are inflated from detail_number_view_cell.
		return R.layout.detail_number_view_cell;
	}
}
