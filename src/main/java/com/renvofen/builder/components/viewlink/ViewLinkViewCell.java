/*
 * Form cell that opens another screen. setField takes the target fragment's class name from the
 * field's viewtype attribute and takes the field value as parameters. A tap hands those parameters
 * to that fragment and pushes it.
 */
package com.renvofen.builder.components.viewlink;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.form.baseview.BaseViewCell;

public class ViewLinkViewCell extends BaseViewCell {

	public final static String kXmlNodeFieldAttributeViewType = "viewtype";
	public final static String kXmlNodeFieldAttributeAnimated = "animated";
	
	public final static String kFieldType = "view";
	public final static ViewLinkViewFactory instanceFactory = new ViewLinkViewFactory();
	
	public String className;
	public String parameters;
	
	public ViewLinkViewCell(Context context) {
		super(context);
	}

	public ViewLinkViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate(); 
		valueLabel = null;  // this Label is not used --> sets to null to trigger an exception if used
	}

	@Override
	public void setField(Field f) {
		super.setField(f);
		className = field.attribute(kXmlNodeFieldAttributeViewType);
		parameters = field.value();
	}
	
	@Override
	public void onClick() {
		// A blank or whitespace-only class name, or one the delegate cannot map to a fragment,
		// makes the tap a no-op.
		if (className != null && className.trim().length() > 0) {
			AppFragment vc = AppDelegate.appDelegate().getViewFragment(className);
			if (vc != null) {
				// Old extras are cleared first so a reused fragment sees only this cell's
				// parameters before invalidate.
				vc.cleanExtra();
				vc.putExtra("parameters", parameters);
				vc.invalidate();
				
				// Animation defaults to off when the field node lacks the animated attribute.
				boolean animated = getField().node().getAttributeAsBoolDef(kXmlNodeFieldAttributeAnimated, false);
				AppDelegate.ui().pushAppFragment(vc, animated);
			}
		}
	}
}
