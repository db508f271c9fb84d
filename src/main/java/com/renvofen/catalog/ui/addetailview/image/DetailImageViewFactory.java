/*
 * Factory for single-image cells. It passes the "image" field type key to its base class, names
 * the image cell layout and builds FieldImage objects from XML nodes, which DetailImageViewCell
 * casts to.
 */
package com.renvofen.catalog.ui.addetailview.image;

import com.renvofen.builder.entities.FieldImage;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.catalog.R;
import com.renvofen.xmlparser.XmlNodeBase;

public class DetailImageViewFactory extends BaseViewCellProtocol {
	final static public DetailImageViewFactory instanceFactory = new DetailImageViewFactory();

	public DetailImageViewFactory() {
		super(DetailImageViewCell.kFieldType);
	}

	public int cellIdentifier() {
		return R.layout.detail_image_view_cell;
	}

	public FieldImage fieldFromXmlNode(XmlNodeBase node) {
		return new FieldImage(node);
	}

}
