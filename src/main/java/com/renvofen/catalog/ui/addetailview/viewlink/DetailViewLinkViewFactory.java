package com.renvofen.catalog.ui.addetailview.viewlink;

import com.renvofen.builder.components.viewlink.ViewLinkViewFactory;
import com.renvofen.catalog.R;

public class DetailViewLinkViewFactory extends ViewLinkViewFactory {
	/**
	 * Singleton instance
	 */
    public static final DetailViewLinkViewFactory instanceFactory = new DetailViewLinkViewFactory();

	/** 
	 * View Cell identifier.
	 * @return Returns the view cell identifier. 
	 */
	@Override
	public int cellIdentifier() {
		// View-link fields in the detail view are inflated from detail_viewlink_view_cell.
		return R.layout.detail_viewlink_view_cell;
	}
}
