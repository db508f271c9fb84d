/*
 * Maps the "view" field type to the view-link cell layout; the second constructor lets subclasses
 * reuse that layout under another type name.
 */
package com.renvofen.builder.components.viewlink;

import com.renvofen.builder.R;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;

public class ViewLinkViewFactory extends BaseViewCellProtocol {

	protected ViewLinkViewFactory() {
		this(ViewLinkViewCell.kFieldType);
	}
	
	protected ViewLinkViewFactory(String fieldType) {
		super(fieldType);
	}

	@Override
	public int cellIdentifier() {
		return R.layout.viewlink_view_cell;
	}

}
