/*
 * A form cell for "phone" fields. It builds no controller of its own; it returns the one shared
 * PhoneViewController, so every phone cell that does not override this drives the same instance.
 */
package com.renvofen.builder.components.phone;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class PhoneViewCell extends BaseViewCell {
	public static final String kFieldType = "phone";
	
	public PhoneViewCell(Context context) {
		super(context);
	}

	public PhoneViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	 protected BaseViewControllerProtocol constructViewController(){
		 return PhoneViewController.getInstance();
		}

}
