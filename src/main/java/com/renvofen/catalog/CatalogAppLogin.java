/*
 * Holds a logged-in catalog user's session data on top of AppLogin: adverts, favourites and search
 * history keyed by mode, favourite dealers, manufacturers, regions and countries, and the last
 * contact message. The constructor that takes user arguments sets every collection to null. The
 * favourite and history queries read the maps installed by the setters, so those setters must run
 * before any query. Favourite queries filter a mode's list by sync status with
 * favouritesFromFavourites and can flatten the result into an ID string with
 * favouritesIDsFromFavourites. History queries split a mode's list by its isStored flag.
 */
package com.renvofen.catalog;

import com.renvofen.app.AppLogin;
import com.renvofen.app.dao.User;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.catalog.dao.Favourite;
import com.renvofen.catalog.dao.History;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CatalogAppLogin extends AppLogin {

  /**
   * Keeps the favourites whose status equals any entry of status, in input order. A favourite is
   * added once for each matching entry, so a status array holding the same value twice adds each
   * match twice. An empty array gives an empty result.
   */
  public static Collection<Favourite> favouritesFromFavourites(
    Collection<Favourite> favourites, String[] status) {
    Vector<Favourite> favs = new Vector<Favourite>();

    Iterator<Favourite> it = favourites.iterator();
    while (it.hasNext()) {
      Favourite fav = it.next();
      for (int i = 0; i < status.length; i++) {
        String st = status[i];

        if (fav.status.equals(st)) {
          favs.add(fav);
        }
      }
    }

    return favs;
  }

  /**
   * Joins favourites into a comma-separated list, each item being the first letter of the mode
   * followed by the server ID. For example, modes catalog and rent with IDs 17 and 5 give
   * "c17,r5". Returns null when the collection is empty.
   */
  public static String favouritesIDsFromFavourites(Collection<Favourite> favourites) {
    String favs = null;
    for( Iterator<Favourite> it = favourites.iterator(); it.hasNext();) {
      Favourite fav = it.next();
      // The first entry starts the string, so no leading comma is written.
      if( favs == null ) {
        favs = fav.mode.substring(0, 1) + fav.serverID;
      } else {
        favs = favs + "," + fav.mode.substring(0, 1) + fav.serverID;
      }
    }

    return favs;
  }

  // ----------------
  // - Constructors -
  // ----------------

  public CatalogAppLogin() {
  }

  // -------------------
  // - Favourites APIs -
  // -------------------

  public Collection<Favourite> favouritesAll() {
    // Collects the synced and not-synced favourites of every mode. Entries marked deleted but not
    // yet synced are left out.
    Vector<Favourite> favourits = new Vector<Favourite>();
    Iterator<String> modes = favouritesModes();
    while (modes.hasNext()) {
      String mode = modes.next();

      // favouritsInMode already applies the same status filter, so this second pass keeps every
      // element it receives.
      Collection<Favourite> favs = favouritesFromFavourites(favouritsInMode(mode),
          new String[] { Favourite.kFavouriteSync, Favourite.kFavouriteNotSync });
      favourits.addAll(favs);
    }
    return favourits;
  }

  public Iterator<String> favouritesModes() {
    // Modes are the keys of the favourites map, and the iteration order follows that map.
    return favourites.keySet().iterator();
  }

  public Collection<Favourite> favouritsInMode(String mode) {
    // Excludes favourites marked deleted and not yet synced.
    return favouritesFromFavourites(favourites.get(mode),
        new String[] { Favourite.kFavouriteSync, Favourite.kFavouriteNotSync });
  }

  public String favouritesAllIDs() {
    return favouritesIDsFromFavourites(favouritesAll());
  }

  public String favouritsIDsInMode(String mode) {
    return favouritesIDsFromFavourites(favouritesFromFavourites(favouritsInMode(mode),
        new String[] { Favourite.kFavouriteSync, Favourite.kFavouriteNotSync }));
  }

  /**
   * Lists only favourites whose status is the not-synced value, as mode-letter-plus-ID items.
   */
  public String favouritsNewIDsInMode(String mode) {
    return favouritesIDsFromFavourites(favouritesFromFavourites(favouritsInMode(mode),
        new String[] { Favourite.kFavouriteNotSync }));
  }

  /**
   * Reads the raw map entry rather than calling favouritsInMode, because that helper already drops
   * the deleted status this method looks for.
   */
  public String favouritsDeletedIDsInMode(String mode) {
    return favouritesIDsFromFavourites(favouritesFromFavourites(favourites.get(mode),
        new String[] { Favourite.kFavouriteNotSyncDeleted }));
  }

  /**
   * Checks the stored favourites of the mode; one marked deleted and not yet synced no longer
   * counts. An unknown mode returns false instead of throwing.
   */
  public boolean isFavouriteAdID(String adID, String mode) {
    boolean isFav = false;
    final Vector<Favourite> favs = favourites.get(mode);
    if (favs != null) {
      for (Iterator<Favourite> it = favs.iterator(); it.hasNext();) {
        Favourite fav = it.next();
        if (fav.serverID.equals(adID) && !fav.status.equals(Favourite.kFavouriteNotSyncDeleted)) {
          isFav = true;
          break;
        }
      }
    }
    return isFav;
  }

  // ------------------------------------
  // - History of Search Forms & Filters -
  // ------------------------------------

  public Collection<History> historySearchesAll() {
    // Concatenates every mode's history, stored and not stored alike, one mode after another.
    Vector<History> history = new Vector<History>();
    Iterator<String> modes = historySearchesModes();
    while (modes.hasNext()) {
      Vector<History> hist = historySearches.get(modes.next());
      history.addAll(hist);
    }
    return history;
  }

  public Iterator<String> historySearchesModes() {
    return historySearches.keySet().iterator();
  }

  /**
   * An unknown mode yields an empty collection rather than null.
   */
  public Collection<History> storedHistorySearchesInMode(String mode) {
    Vector<History> stored = new Vector<History>();
    Vector<History> historyForMode = historySearches.get(mode);
    if (historyForMode != null) {
      for (Iterator<History> it = historyForMode.iterator(); it.hasNext();) {
        History hist = it.next();
        if (hist.isStored) {
          stored.add(hist);
        }
      }
      return stored;
    } else {
      return stored;
    }
  }

  /**
   * Works like storedHistorySearchesInMode but keeps the entries whose isStored flag is false.
   */
  public Collection<History> notStoredHistorySearchesInMode(String mode) {
    Vector<History> notStored = new Vector<History>();
    Vector<History> historyForMode = historySearches.get(mode);
    if (historyForMode != null) {
      for (Iterator<History> it = historyForMode.iterator(); it.hasNext();) {
        History hist = it.next();
        if (!hist.isStored) {
          notStored.add(hist);
        }
      }
      return notStored;
    } else {
      return notStored;
    }
  }

  // -----------------
  // - Constructors -
  // -----------------

  public CatalogAppLogin(User user, String passToken, String timeUser) {
    // Lets AppLogin record the user, token and time before this class clears its own state.
    super(user, passToken, timeUser);

    // Initialize all the values:
    ads = null;
    // Every collection starts null, so the favourite and history queries need setFavourites and
    // setHistorySearches to have been called first.
    favourites = null;
    historySearches = null;
    favouriteDealers = null;
    favouriteManufacturers = null;
    favouriteRegions = null;
    favouriteCountries = null;
  }

  // --------------
  // - Public API -
  // --------------

  public Collection<Ad> getAds() {
    return ads;
  }

  @Override
  public Collection<String> getFavouriteDealers() {
    return favouriteDealers;
  }

  @Override
  public Collection<String> getFavouriteManufacturers() {
    return favouriteManufacturers;
  }

  @Override
  public Collection<String> getFavouriteRegions() {
    return favouriteRegions;
  }

  @Override
  public Collection<String> getFavouriteCountries() {
    return favouriteCountries;
  }

  public String getLastContactMessage() {
    return lastContactMessage;
  }

  public void setAds(Collection<Ad> ads) {
    this.ads = ads;
  }

  /**
   * Stores the caller's map itself, so any later change the caller makes to it shows up in the
   * queries here.
   */
  public void setFavourites(Map<String, Vector<Favourite>> favourites) {
    this.favourites = favourites;
  }

  public void setHistorySearches(Map<String, Vector<History>> history) {
    this.historySearches = history;
  }

  public void setFavouriteDealers(Collection<String> dealers) {
    this.favouriteDealers = dealers;
  }

  public void setFavouriteManufacturers(Collection<String> manufacturers) {
    this.favouriteManufacturers = manufacturers;
  }

  public void setFavouriteRegions(Collection<String> regions) {
    this.favouriteRegions = regions;
  }

  public void setFavouriteCountries(Collection<String> countries) {
    this.favouriteCountries = countries;
  }

  public void setLastContactMessage(String lastContactMessage) {
    this.lastContactMessage = lastContactMessage;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    // Shows only the user and leaves out all catalog data.
    buffer.append(this.getUser().toString());

    return buffer.toString();
  }

  // -----------------
  // - Default Login -
  // -----------------

  public static CatalogAppLogin defaultLogin() {
    // Builds a login from User.defaultUser() with fixed token and time arguments. All catalog
    // collections start null.
    return new CatalogAppLogin(User.defaultUser(), "", "0");
  }

  // --------------
  // - Data Area -
  // --------------

  protected Collection<Ad> ads;
  /**
   * Maps a mode name to that mode's favourites in every status, including those marked deleted but
   * not synced.
   */
  protected Map<String, Vector<Favourite>> favourites;
  /**
   * Maps a mode name to its search history entries, both stored and not stored.
   */
  protected Map<String, Vector<History>> historySearches;

  protected Collection<String> favouriteDealers;
  protected Collection<String> favouriteManufacturers;
  protected Collection<String> favouriteRegions;
  protected Collection<String> favouriteCountries;

  protected String lastContactMessage;
}
