package com.renvofen.catalog.ui.addetailview.text;

import com.renvofen.builder.components.text.TextViewFactory;
import com.renvofen.catalog.R;

public class DetailTextViewFactory extends TextViewFactory {
	/**
	 * Singleton instance
	 */
    public static final DetailTextViewFactory instanceFactory = new DetailTextViewFactory();

	/** 
	 * View Cell identifier.
	 * @return Returns the view cell identifier. 
	 */
	@Override
	public int cellIdentifier() {
		// Text fields in the detail view are inflated from detail_text_view_cell.
		return R.layout.detail_text_view_cell;
	}
}
