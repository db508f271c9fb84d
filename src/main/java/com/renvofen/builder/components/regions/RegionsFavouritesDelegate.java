/*
 * Favourites delegate that also tells the picker whether regions may be chosen.
 */
package com.renvofen.builder.components.regions;

import com.renvofen.app.ui.favourites.AppFavouritesDelegate;

public interface RegionsFavouritesDelegate extends AppFavouritesDelegate {
	boolean selectRegion();
}
