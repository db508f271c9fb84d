/*
 * Cell factory for the keyword field. It registers as type "text", claims the field whose id is
 * "src", builds a FieldText from that field's XML node and shows it with the keyword_view_cell
 * layout.
 */
package com.renvofen.catalog.ui.searchview;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.entities.FieldText;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class KeywordViewFactory extends BaseViewCellProtocol {
	static final public KeywordViewFactory instanceFactory = new KeywordViewFactory();

	public KeywordViewFactory() {
		super("text");
	}

	public String fieldID() {
		return "src";
	}

	@Override
	public FieldText fieldFromXmlNode(XmlNodeBase fieldNode) {
		return new FieldText(fieldNode);
	}	

	@Override
	public int cellIdentifier() {
		return AppDelegate.r("layout", "keyword_view_cell");
	}
}
