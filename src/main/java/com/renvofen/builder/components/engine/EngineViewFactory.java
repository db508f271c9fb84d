/*
 * Builds "engine" cells: it gives the cell layout id and wraps a parsed XML node in a FieldEngine.
 */
package com.renvofen.builder.components.engine;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldEngine;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.xmlparser.XmlNodeBase;

public class EngineViewFactory extends BaseViewCellProtocol {
	/**
	 * Protected, so code outside the package gets the factory through
	 * EngineViewCell.instanceFactory.
	 */
	protected EngineViewFactory() {
		super(EngineViewCell.kFieldType);
	}

	

	@Override
	public int cellIdentifier() {
		return R.layout.engine_view_cell;
	}

	@Override
	public FieldEngine fieldFromXmlNode(XmlNodeBase fieldSource) {
		return new FieldEngine(fieldSource);
	}

}
