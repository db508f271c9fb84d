/*
 * Factory for address cells. It passes the "address" field type key to its base class, names the
 * address cell layout and builds FieldAddress objects from XML nodes, and instanceFactory holds a
 * shared instance.
 */
package com.renvofen.catalog.ui.addetailview.address;

import com.renvofen.builder.entities.FieldAddress;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.catalog.R;
import com.renvofen.xmlparser.XmlNodeBase;

public class AddressViewFactory extends BaseViewCellProtocol {
	final static public AddressViewFactory instanceFactory = new AddressViewFactory();

	public AddressViewFactory() {
		super(AddressViewCell.kFieldType);
	}

	public int cellIdentifier() {
		return R.layout.detail_address_view_cell;
	}

	public FieldAddress fieldFromXmlNode(XmlNodeBase node) {
		return new FieldAddress(node);
	}

}
