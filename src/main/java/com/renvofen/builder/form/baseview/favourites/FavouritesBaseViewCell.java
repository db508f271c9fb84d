/*
 * Abstract base cell that also serves as a favourites delegate. A value change is forwarded to
 * notifyDelegate, and object returns null unless a subclass overrides it.
 */
package com.renvofen.builder.form.baseview.favourites;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.ui.favourites.AppFavouritesDelegate;
import com.renvofen.builder.form.baseview.BaseViewCell;

public abstract class FavouritesBaseViewCell extends BaseViewCell implements AppFavouritesDelegate {

	public FavouritesBaseViewCell(Context context) {
		super(context);
	}

	public FavouritesBaseViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void valueChange() {
		notifyDelegate();
	}

	public Object object() {
		return null;
	}

}
