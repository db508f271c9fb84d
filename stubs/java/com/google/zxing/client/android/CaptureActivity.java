/*
 * Stand-in for the ZXing barcode scanner's CaptureActivity, which no package registry serves
 * (only the decoding core is published). The camera is a device, so nothing is scanned: the
 * activity answers at once with the code that its starting intent already carries in
 * SCAN_RESULT (and SCAN_RESULT_FORMAT, QR_CODE by default), or cancels when it carries none.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The library's activity does not read SCAN_RESULT from its starting intent and fills it
		// only from a camera scan.
		String contents = getIntent().getStringExtra("SCAN_RESULT");
		if (contents == null) {
			setResult(RESULT_CANCELED);
		} else {
			String format = getIntent().getStringExtra("SCAN_RESULT_FORMAT");
			Intent result = new Intent();
			result.putExtra("SCAN_RESULT", contents);
			result.putExtra("SCAN_RESULT_FORMAT", format != null ? format : "QR_CODE");
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
