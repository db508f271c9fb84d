/*
 * Callback for a favourites list to report the chosen object and when it finishes.
 */
package com.renvofen.app.ui.favourites;

public interface AppFavouritesDelegate {

	public void didSelectObject(Object object);
	
	public void done();
	
	public Object object();
}
