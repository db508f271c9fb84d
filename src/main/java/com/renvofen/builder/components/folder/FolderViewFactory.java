/*
 * Supplies the layout id for "folder" cells. The constructor that takes a type string lets another
 * field type use the same cell layout.
 */
package com.renvofen.builder.components.folder;

import com.renvofen.builder.R;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;

public class FolderViewFactory extends BaseViewCellProtocol {

	protected FolderViewFactory() {
		this(FolderViewCell.kFieldType);
	}
	
	protected FolderViewFactory(String fieldType) {
		super(fieldType);
	}

	@Override
	public int cellIdentifier() {
		return R.layout.folder_view_cell;
	}

}
