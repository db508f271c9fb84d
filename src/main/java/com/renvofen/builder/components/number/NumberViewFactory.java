/*
 * Describes the "num" field type: its cells use the number_view_cell layout, and XML nodes are
 * parsed into FieldNumber, the type NumberViewController casts its field to.
 */
package com.renvofen.builder.components.number;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldNumber;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class NumberViewFactory extends BaseViewCellProtocol {
	protected NumberViewFactory() {
		super(NumberViewCell.kFieldType);
	}

	@Override
	public int cellIdentifier() {
		return R.layout.number_view_cell;
	}
	
	@Override
	public FieldNumber fieldFromXmlNode(XmlNodeBase fieldNode) {
		return new FieldNumber(fieldNode);
	}
}
