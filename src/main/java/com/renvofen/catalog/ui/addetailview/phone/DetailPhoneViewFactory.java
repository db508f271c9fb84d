package com.renvofen.catalog.ui.addetailview.phone;

import com.renvofen.builder.components.phone.PhoneViewFactory;
import com.renvofen.catalog.R;

public class DetailPhoneViewFactory extends PhoneViewFactory {
	/**
	 * Singleton instance
	 */
    public static final DetailPhoneViewFactory instanceFactory = new DetailPhoneViewFactory();

	/** 
	 * View Cell identifier.
	 * @return Returns the view cell identifier. 
	 */
	@Override
	public int cellIdentifier() {
		// Phone fields in the detail view are inflated from detail_phone_view_cell.
		return R.layout.detail_phone_view_cell;
	}
}
