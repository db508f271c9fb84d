/*
 * Registers the QR scanner cell's field type with the base cell protocol and supplies its row
 * layout.
 */
package com.renvofen.builder.components.qrcode;

import com.renvofen.builder.R;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;

public class QRReaderViewFactory extends BaseViewCellProtocol {
	protected QRReaderViewFactory() {
		super(QRReaderViewCell.kFieldType);
	}
	@Override
	public int cellIdentifier() {
		return R.layout.qrcode_view_cell;
	}

}
