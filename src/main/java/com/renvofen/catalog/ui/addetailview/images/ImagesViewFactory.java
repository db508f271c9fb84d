package com.renvofen.catalog.ui.addetailview.images;

import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.catalog.R;

public class ImagesViewFactory extends BaseViewCellProtocol {
	/**
	 * Singleton instance
	 */
    public static final ImagesViewFactory instanceFactory = new ImagesViewFactory();
    

	public ImagesViewFactory() {
		// Passes "images" to the base factory as the field type, in the same way
		// DetailVCardViewFactory passes its kFieldType.
		super("images");
	}

	/** 
	 * View Cell identifier.
	 * @return Returns the view cell identifier. 
	 */
	@Override
	public int cellIdentifier() {
		return R.layout.detail_images_view_cell;
	}
}
