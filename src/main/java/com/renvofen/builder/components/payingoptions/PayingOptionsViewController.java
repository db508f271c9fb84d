/*
 * Payment-method controller with no behaviour beyond BaseViewController, handed out as one lazily
 * created shared instance.
 */
package com.renvofen.builder.components.payingoptions;

import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class PayingOptionsViewController extends BaseViewController {
	private static PayingOptionsViewController instance = null;

	public static BaseViewControllerProtocol getInstance() {
		if(instance == null) {
			instance = new PayingOptionsViewController();
		}

		return instance;
	}
}
