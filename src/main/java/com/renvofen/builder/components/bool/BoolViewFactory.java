/*
 * Describes the "boolean" field type: one shared factory hands that type name to its base, gives
 * bool_view_cell as the cell layout and builds each field from its XML node as a FieldText.
 */
package com.renvofen.builder.components.bool;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldText;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class BoolViewFactory extends BaseViewCellProtocol {

	public static final BoolViewFactory instanceFactory = new BoolViewFactory();
	
	protected BoolViewFactory() {
		super(BoolViewCell.kFieldType);
	}
	
	@Override
	public int cellIdentifier() {
		return R.layout.bool_view_cell;
	}
	
	@Override
	public FieldText fieldFromXmlNode(XmlNodeBase fieldNode) {
		return new FieldText(fieldNode);
	}

}
