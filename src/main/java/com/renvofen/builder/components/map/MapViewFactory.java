/*
 * Describes the "map" field type. Its cells use the plain text cell layout, and XML nodes are
 * parsed as FieldText, so a map field keeps its value as text.
 */
package com.renvofen.builder.components.map;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldText;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class MapViewFactory extends BaseViewCellProtocol {
	/**
	 * One shared factory, created when the class loads.
	 */
	public static final MapViewFactory instanceFactory = new MapViewFactory(); 
	
	protected MapViewFactory() {
		super(MapViewCell.kFieldType);
	}

	@Override
	public int cellIdentifier() {
		return R.layout.text_view_cell;
	}

	@Override
	public FieldText fieldFromXmlNode(XmlNodeBase fieldNode) {
		return new FieldText(fieldNode);
	}
}
