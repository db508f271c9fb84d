/*
 * Describes the manufacturer field type to the form builder: its type string is "manufacturer" and
 * its cells use the manufactures_view_cell layout.
 */
package com.renvofen.builder.components.manufactures;

import com.renvofen.builder.R;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;

public class ManufacturersViewFactory  extends BaseViewCellProtocol {
	protected ManufacturersViewFactory() {
		super(ManufacturersViewCell.kFieldType);
	}

	@Override
	public int cellIdentifier() {
		return R.layout.manufactures_view_cell;
	}
}
