/*
 * Builds the pieces for "range" fields: the row layout for the cell and, from an XML node, a
 * FieldNumberRange entity.
 */
package com.renvofen.builder.components.range;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldNumberRange;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class RangeViewFactory extends BaseViewCellProtocol {
	protected RangeViewFactory() {
		super(RangeViewCell.kFieldType);
	}
	@Override
	public int cellIdentifier() {
		return R.layout.range_view_cell;
	}
	/**
	 * Narrows the return type, so range fields parsed from XML are always FieldNumberRange
	 * instances, which RangeViewController casts to.
	 */
	@Override
	public FieldNumberRange fieldFromXmlNode(XmlNodeBase fieldNode) {
		return new FieldNumberRange(fieldNode);
	}
}
