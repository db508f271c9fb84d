/*
 * Adapts the app's map screen to the form's view-controller protocol so that a map field can open
 * it. Only dismissal does real work, by popping the top app fragment. The delegate, the title and
 * done() are ignored, value() is always null, and no side view is offered.
 */
package com.renvofen.builder.components.map;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.map.MapViewController;
import com.renvofen.builder.form.baseview.BaseViewControllerDelegate;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class LocationViewController extends MapViewController implements BaseViewControllerProtocol {
	/**
	 * Created lazily by getInstance and shared by every map cell.
	 */
	private static LocationViewController instance = null;

	public static LocationViewController getInstance() {
		if(instance == null) {
			instance = new LocationViewController();
		}

		return instance;
	}
	
	@Override
	public void dismissView() {
		AppDelegate.ui().popAppFragment(true);
	}

	@Override
	public void setDelegate(final BaseViewControllerDelegate viewControllerDelegate) {
		
	}

	@Override
	public void setLabelTitle(final String labelTitle) {
		
	}

	@Override
	public String value() {
		return null;
	}

	@Override
	public void done() {
		
	}

	@Override
	public boolean supportSideView() {
		return false;
	}

}
