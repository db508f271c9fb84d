/*
 * Factory that ties the "description" field type key to the description cell layout. Unlike the
 * address and image factories, it does not override field parsing.
 */
package com.renvofen.catalog.ui.addetailview.description;

import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.catalog.R;

public class DescriptionViewFactory extends BaseViewCellProtocol {
	final static public DescriptionViewFactory instanceFactory = new DescriptionViewFactory();

	public DescriptionViewFactory() {
		super(DescriptionViewCell.kFieldType);
	}

	public int cellIdentifier() {
		return R.layout.detail_description_view_cell;
	}

}
