package com.renvofen.app.ui.favourites;

/**
 * Interface for the custom cell showed in the search list view.
 */
public interface AppFavouritesCellDelegate {

    /**
     * Called by a cell when its favourite image is tapped. A tap on the select button calls
     * selectCell instead.
     */
    public void addToFavourites(AppFavouritesViewCell cell);

    public void selectCell(AppFavouritesViewCell cell);


}
