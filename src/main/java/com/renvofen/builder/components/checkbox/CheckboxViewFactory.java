/*
 * Describes the "checkboxes" field type: one shared factory hands that type name to its base,
 * gives checkbox_view_cell as the cell layout and builds each field from its XML node as a
 * FieldOptions, which holds the option list.
 */
package com.renvofen.builder.components.checkbox;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldOptions;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class CheckboxViewFactory extends BaseViewCellProtocol {

	public static final CheckboxViewFactory instanceFactory = new CheckboxViewFactory();
	
	protected CheckboxViewFactory() {
		super(CheckboxViewCell.kFieldType);
	}
	
	@Override
	public int cellIdentifier() {
		return R.layout.checkbox_view_cell;
	}
	
	@Override
	public FieldOptions fieldFromXmlNode(XmlNodeBase fieldNode) {
		return new FieldOptions(fieldNode);
	}

}
