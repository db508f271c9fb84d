package com.renvofen.builder.components.qrcode;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.google.zxing.client.android.CaptureActivity;

public class QRReaderViewCell extends BaseViewCell {
	public static final String kFieldType="qrscanner";
	public static final QRReaderViewFactory instanceFactory= new QRReaderViewFactory();
	/** The cell whose scan runs. */
	public static QRReaderViewCell scanning= null;
	public QRReaderViewCell(Context context) {
		super(context);
	}
	public QRReaderViewCell(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	@Override
	public void onClick() {
		// Launches the ZXing scanner from the app's activity with request code 0, so the scan
		// result goes to that activity's onActivityResult, which hands it to this cell.
		scanning= this;
		Intent intent = new Intent(AppDelegate.appDelegate(), CaptureActivity.class);
		// Limits the scanner to QR codes only.
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		AppDelegate.appDelegate().startActivityForResult(intent,0);
	}
	/** The scanned code becomes the field's value, shown and told to the form. */
	public void scanned(String code) {
		field.setValue(code);
		valueLabel.setText(field.valueLabel());
		notifyDelegate();
	}
}
