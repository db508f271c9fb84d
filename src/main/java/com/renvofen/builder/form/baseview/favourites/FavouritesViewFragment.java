/*
 * Adapts a favourites fragment to the field-editor contract. setDelegate also hands the delegate
 * to the parent's delegate field when it implements AppFavouritesDelegate, so both callback paths
 * reach one object. The title goes through setTitle; the value is null and the side view is
 * unsupported.
 */
package com.renvofen.builder.form.baseview.favourites;

import com.renvofen.app.ui.favourites.AppFavouritesDelegate;
import com.renvofen.app.ui.favourites.AppFavouritesFragment;
import com.renvofen.builder.form.baseview.BaseViewControllerDelegate;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public abstract class FavouritesViewFragment extends AppFavouritesFragment implements BaseViewControllerProtocol {
	protected BaseViewControllerDelegate	delegate;

	public void setDelegate(BaseViewControllerDelegate delegate) {
		this.delegate = delegate;
		if (delegate instanceof AppFavouritesDelegate) {
			// If the delegate is not an AppFavouritesDelegate, the parent's field keeps whatever
			// it held before.
			super.delegate = (AppFavouritesDelegate) delegate;
		}
	}

	public void setLabelTitle(String title) {
		setTitle(title);
	}

	public String value() {
		return null;
	}

	public boolean supportSideView() {
		return false;
	}
}
