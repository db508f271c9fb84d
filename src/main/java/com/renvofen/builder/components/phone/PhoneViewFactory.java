/*
 * Passes the "phone" type to the base cell protocol, names the phone cell layout and turns each
 * XML field node into a PhoneFieldPhone, so countries resolve through the app delegate.
 */
package com.renvofen.builder.components.phone;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldPhone;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class PhoneViewFactory extends BaseViewCellProtocol {
	public static final PhoneViewFactory instanceFactory = new PhoneViewFactory();

	protected PhoneViewFactory() {
		super(PhoneViewCell.kFieldType);
	}

	public int cellIdentifier() {
		return R.layout.phone_view_cell;
	}

	public FieldPhone fieldFromXmlNode(XmlNodeBase fieldNode) {
		return new PhoneFieldPhone(fieldNode);
	}

}
