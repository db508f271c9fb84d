package com.renvofen.catalog.ui.addetailview.phone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.components.phone.PhoneViewCell;

/**
 * The cell is also the dialog listener, so the confirm dialog reports the button that was pressed
 * back to this cell.
 */
public class DetailPhoneViewCell extends PhoneViewCell implements DialogInterface.OnClickListener {
	/**
	 * Constructs view.
	 * @param context Attaching context.
	 */
	public DetailPhoneViewCell(Context context) {
		super(context);
	}

	/**
	 * Constructs view with attributes.
	 * @param context		Attaching context.
	 * @param attrs			View attributes.
	 */
	public DetailPhoneViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** 
	 * @return Cell height.
	 */
	@Override
	public int cellHeight() {
	    final float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
	    return (int) (35 * scale + 0.5f);
	}

	 /**
	  * On click handler.
	  */
	 @Override
	 public void onClick() {
	     // Ask the user to confirm the phone call.
	     AppDelegate.popup().confirmDialogWithDelegate(
				 this.field.valueLabel(),
				 AppDelegate.LocalizedString("confirm_phone_call"),
				 this);
	 }
	
	   /** 
	  * Dialog callback. Startup call if positive
	  * @param dialogInterface		Dialog
	  * @param i					Clicked button.
	  */
	 @Override
	 public void onClick(DialogInterface dialogInterface, int i) {
	     // Only the positive button places a call. Dismissing or any other button leaves the phone
	     // untouched.
	     switch (i) {
	            case DialogInterface.BUTTON_POSITIVE:
	                // ACTION_CALL dials straight away without opening the dialer, so the app needs
	                // the CALL_PHONE permission.
	                Intent intent = new Intent(Intent.ACTION_CALL);
	                // All whitespace is removed before the URI is built, so "555 123 4567" becomes
	                // "tel:5551234567".
	                intent.setData(Uri.parse("tel:" + 
	                		getField().valueLabel().replaceAll("\\s","")));
	                AppDelegate.appDelegate().startActivity(intent);
	                break;

	            default:
	                break;
	     }
	 }
}
