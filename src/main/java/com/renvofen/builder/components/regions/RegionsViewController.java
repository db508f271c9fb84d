/*
 * Two-level picker: a list of countries, and after a country cell is chosen, that country's
 * regions. selectedCountry decides which level reloadData fills and which favourites table
 * addToFavourites edits. Back and a final selection both return to the country level. A country
 * offers its region list only when it has more than one region and the delegate's selectRegion is
 * true. One instance is shared by all region and country cells, so the level persists until reset.
 */
package com.renvofen.builder.components.regions;

import android.view.ViewGroup;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.favourites.AppFavouritesViewCell;
import com.renvofen.builder.dao.Country;
import com.renvofen.builder.dao.Region;
import com.renvofen.builder.entities.World;
import com.renvofen.builder.form.baseview.favourites.FavouritesViewFragment;

import java.util.Collection;

public class RegionsViewController extends FavouritesViewFragment {
	private static RegionsViewController instance=null;
	public static RegionsViewController getInstance() {
		if (instance==null) {
			instance=new RegionsViewController();
		}
		return instance;
	}
	/**
	 * Null means the country level is shown; otherwise the regions of this country are listed.
	 */
	protected Country selectedCountry=null;
	/**
	 * At the region level the cell object is a Region, otherwise a Country; the list is reloaded
	 * so the new favourite state shows.
	 */
	@Override
	public void addToFavourites(AppFavouritesViewCell cell) {
		if (selectedCountry!=null) {
			if (cell.isFavoutite()) {
				AppDelegate.db().deleteFavouriteRegionID(((Region)cell.getObject()).regionID);
			} else {
				AppDelegate.db().addFavouriteRegionID(((Region)cell.getObject()).regionID);
			}
		} else {
			if (cell.isFavoutite()) {
				AppDelegate.db().deleteFavouriteCountryCode(((Country)cell.getObject()).countryCode);
			} else {
				AppDelegate.db().addFavouriteCountryCode(((Country)cell.getObject()).countryCode);
			}
		}
		reloadData();
		super.addToFavourites(cell);
	}
	/**
	 * At the region level, back returns to the country list and yields false instead of asking the
	 * superclass.
	 */
	@Override
	public boolean canGoBack() {
		boolean returnValue;
		if (this.selectedCountry!=null) {
			returnValue=false;
			this.selectedCountry=null;
			reloadData();
			adapter.notifyDataSetChanged();
		} else {
			returnValue=super.canGoBack();
		}
		return returnValue;
	}
	/**
	 * Each entry is added as an item; favourites listed for the user and default favourites are
	 * also added to the favourites list.
	 */
	@Override
	public void reloadData() {
		super.reloadData();
		World world=(World) AppDelegate.appDelegate().getWorld();
		if (selectedCountry==null) {
			Collection<String> favourites=AppDelegate.appDelegate().loggedInUser().getFavouriteCountries();
			for (Country country:world.countries.values()) {
				boolean foundAsFavourite=false;
				if (!country.defaultFavourite) {
					for (String countryCode:favourites) {
						if (countryCode.equals(country.countryCode)) {
							addFavourite(country,country.title);
							foundAsFavourite=true;
							break;
						}
					}
				} else {
					addFavourite(country,country.title);
				}
				// Set only by a list match; a default favourite stays false here, and
				// getCellForObject ORs in defaultFavourite.
				country.favourite=foundAsFavourite;
				addItem(country,country.title);
			}
		} else {
			Collection<String> favourites=AppDelegate.appDelegate().loggedInUser().getFavouriteRegions();
			for (Region region:selectedCountry.regions) {
				boolean foundAsFavourite=false;
				if (!region.defaultFavourite) {
					for (String regionID:favourites) {
						if (regionID.equals(region.regionID)) {
							addFavourite(region,region.title);
							foundAsFavourite=true;
							break;
						}
					}
				} else {
					addFavourite(region,region.title);
				}
				region.favourite=foundAsFavourite;
				addItem(region,region.title);
			}
		}
	}
	/**
	 * Resets to the country level, so the next time the picker opens it starts with countries.
	 */
	@Override
	public void didSelectObject(Object object) {
		super.didSelectObject(object);
		this.selectedCountry=null;
		reloadData();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Only country cells reach here, because region cells hide their select-any and more controls.
	 */
	@Override
	public void selectCell(AppFavouritesViewCell cell) {
		selectedCountry=(Country)cell.getObject();
		reloadData();
		adapter.notifyDataSetChanged();
	}
	@Override
	public AppFavouritesViewCell getCellForObject(ViewGroup parent,Object object) {
		AppFavouritesViewCell cell=super.getCellForObject(parent,object);
		if (object instanceof Region) {
			Region region=(Region)object;
			cell.setTitle(region.title);
			cell.setFavourite(region.favourite || region.defaultFavourite);
			cell.setSelectAnyVisible(false);
			cell.setMoreVisible(false);
		} else if (object instanceof Country) {
			Country country=(Country)object;
			cell.setTitle(country.title);
			cell.setFavourite(country.favourite || country.defaultFavourite);
			// A country with 3 regions in a "country" field gets false from selectRegion, so it
			// stays directly selectable.
			if (country.regions.size()>1 && ((RegionsFavouritesDelegate)delegate).selectRegion()) { // Multiple regions
				cell.setSelectAnyVisible(true);
				cell.setMoreVisible(true);
				cell.setSelectAnyTitle(AppDelegate.LocalizedString("Regions"));
			} else {
				cell.setSelectAnyVisible(false);
				cell.setMoreVisible(false);
			}
		}
		return cell;
	}
  /**
   * Only the title is lower-cased before the contains test; criterio is used as passed, and other
   * item types never match.
   */
  @Override
  protected boolean itemMatchCriterio(Object item,String criterio) {
    boolean returnValue=false;
    if (item instanceof Region) {
      returnValue=((Region)item).title.toLowerCase().contains(criterio);
    } else if (item instanceof Country) {
      returnValue=((Country)item).title.toLowerCase().contains(criterio);
    } 
    return returnValue;
  }

}
