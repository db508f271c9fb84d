package com.renvofen.catalog.ui.addetailview.link;

import com.renvofen.builder.components.link.LinkViewFactory;
import com.renvofen.catalog.R;

public class DetailLinkViewFactory extends LinkViewFactory {
	/**
	 * Singleton instance
	 */
    public static final DetailLinkViewFactory instanceFactory = new DetailLinkViewFactory();

	/** 
	 * View Cell identifier.
	 * @return Returns the view cell identifier. 
	 */
	@Override
	public int cellIdentifier() {
		// Link fields in the detail view are inflated from detail_link_view_cell.
		return R.layout.detail_link_view_cell;
	}
}
