/*
 * Lists every manufacturer of the World in one shared fragment instance, with the logged-in user's
 * favourites marked. reloadData resets each manufacturer's favourite flag, adds each one as an
 * item, then flags and adds as favourites those whose IDs are in the user's favourite list.
 * getCellForObject draws each cell from that flag. addToFavourites flips the stored favourite code
 * in the database and rebuilds the list.
 */
package com.renvofen.builder.components.manufactures;

import android.view.ViewGroup;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.favourites.AppFavouritesViewCell;
import com.renvofen.builder.dao.Manufacturer;
import com.renvofen.builder.entities.World;
import com.renvofen.builder.form.baseview.favourites.FavouritesViewFragment;

import java.util.Collection;

public class ManufacturersViewController extends FavouritesViewFragment {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ManufacturersViewController instance = null;
	
	public static ManufacturersViewController getInstance() {
		if(instance == null) {
			instance = new ManufacturersViewController();
		}
		return instance;
	}
	
	public void setSelectedManufacture(Manufacturer manufacturer) {		
	}
	
	@Override
	public void addToFavourites(AppFavouritesViewCell cell) {
		// The cell's current flag decides the direction: a favourite is removed, and anything else
		// is added, keyed by the ID of the Manufacturer behind the cell.
		if(cell.isFavoutite()) {
			AppDelegate.db().deleteFavouriteManufacturerCode(((Manufacturer)cell.getObject()).manufacturerID);
		} else {
			AppDelegate.db().addFavouriteManufacturerCode(((Manufacturer)cell.getObject()).manufacturerID);
		}
		reloadData();
		super.addToFavourites(cell);
	}
	
	@Override
	public void reloadData() {
		super.reloadData();
		
		World world = (World)(AppDelegate.appDelegate().getWorld());
		
		for (Manufacturer manufacture : world.manufacturers) {
			// The flags live on the shared World objects and persist between reloads; without this
			// reset, a removed favourite would still show as marked.
			manufacture.favourite = false;
        	this.addItem(manufacture, manufacture.title);
		}
		
		Collection<String> favourites = AppDelegate.appDelegate().loggedInUser().getFavouriteManufacturers();
		for(String manufacturerID : favourites) {
			// Favourite IDs with no matching manufacturer are skipped.
			Manufacturer man = world.getManufacturer(manufacturerID);
			if(man != null) {
				man.favourite = true;
				this.addFavourite(man, man.title);
			}
		}
	}
	
	@Override
	public AppFavouritesViewCell getCellForObject(final ViewGroup parent, final Object object) {
		Manufacturer man = (Manufacturer)object;

		AppFavouritesViewCell cell = super.getCellForObject(parent, object);
		cell.setTitle(man.title);
		cell.setFavourite(man.favourite);
		
		return cell;
	}
	
	@Override
	protected boolean itemMatchCriterio(final Object item, final String criterio) {
		Manufacturer man = (Manufacturer)item;
		// Only the title is lowercased, so the criterion is expected to be lowercase already.
		return man.title.toLowerCase().contains(criterio);
	}
}
