/*
 * A list cell for fields of type "engine": editing goes to the shared EngineViewController, and
 * the static factory registers this cell under the type string.
 */
package com.renvofen.builder.components.engine;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class EngineViewCell extends BaseViewCell {
	public static final String kFieldType = "engine"; 
	public static final EngineViewFactory instanceFactory = new EngineViewFactory();
	

	public EngineViewCell(Context context) {
		super(context);
	}

	public EngineViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected BaseViewControllerProtocol constructViewController() {
		// getInstance returns one lazily created static controller, so every engine cell reuses
		// the same controller object.
		return EngineViewController.getInstance();
	}

}
