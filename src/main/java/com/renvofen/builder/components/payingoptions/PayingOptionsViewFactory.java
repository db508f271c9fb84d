/*
 * Describes the "paymentmethods" field type: its cells use the paying_options_view_cell layout,
 * and XML nodes are parsed into FieldOptions, whose option list PayingOptionsViewCell reads to
 * build its rows.
 */
package com.renvofen.builder.components.payingoptions;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldOptions;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class PayingOptionsViewFactory extends BaseViewCellProtocol {
	protected PayingOptionsViewFactory() {
		super(PayingOptionsViewCell.kFieldType);
	}

	@Override
	public int cellIdentifier() {
		return R.layout.paying_options_view_cell;
	}

	@Override
	public FieldOptions fieldFromXmlNode(XmlNodeBase fieldNode) {
		return new FieldOptions(fieldNode);
	}
}
