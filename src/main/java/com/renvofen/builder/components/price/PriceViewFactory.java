package com.renvofen.builder.components.price;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldPrice;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

/**
 * Passes the "price" type to the base cell protocol, names the price cell layout and parses each
 * XML field node into a plain FieldPrice, which value() and reloadData later read.
 */
public class PriceViewFactory extends BaseViewCellProtocol {
	public static final PriceViewFactory instanceFactory = new PriceViewFactory();

	protected PriceViewFactory() {
		super(PriceViewCell.kFieldType);
	}

	public int cellIdentifier() {
		return R.layout.price_view_cell;
	}

	public FieldPrice fieldFromXmlNode(XmlNodeBase fieldNode) {
		return new FieldPrice(fieldNode);
	}

}
