package com.renvofen.builder.components.regions;

import com.renvofen.builder.R;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;

/**
 * Factory for "region" fields, and the base for the country factories, which pass their own type.
 */
public class RegionsViewFactory extends BaseViewCellProtocol {
	protected RegionsViewFactory() {
		this(RegionsViewCell.kFieldType);
	}
	protected RegionsViewFactory(String fieldType) {
		super(fieldType);
	}
	@Override
	public int cellIdentifier() {
		return R.layout.regions_view_cell;
	}
}
