/*
 * Supplies the layout id for "link" cells and registers them under LinkViewCell's type string.
 */
package com.renvofen.builder.components.link;

import com.renvofen.builder.R;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;

public class LinkViewFactory extends BaseViewCellProtocol {

	protected LinkViewFactory() {
		super(LinkViewCell.kFieldType);

		
	}

	@Override
	public int cellIdentifier() {
		
		return R.layout.link_view_cell;
	}

}
