/*
 * Pick list of dealers with a favourites section, shared as one instance. reloadData fills it from
 * the world and from the logged-in user's favourite codes. Toggling a favourite writes to the
 * database and rebuilds the lists.
 */
package com.renvofen.builder.components.dealers;

import android.view.ViewGroup;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.favourites.AppFavouritesViewCell;
import com.renvofen.builder.dao.Dealer;
import com.renvofen.builder.entities.World;
import com.renvofen.builder.form.baseview.favourites.FavouritesViewFragment;

import java.util.Collection;

public class DealersViewController extends FavouritesViewFragment {

    private static DealersViewController instance = null;

    static public DealersViewController getInstance() {
        if (instance == null) {
            instance = new DealersViewController();
        }
        return instance;
    }

    @Override
    public void reloadData() {
        super.reloadData();

        World world = (World) AppDelegate.appDelegate().getWorld();

        // Each dealer's flag is reset to false first, so a dealer dropped from favourites since
        // the last load is not still marked as one.
        for (Dealer dealer : world.dealers()) {
            dealer.favourite = false;
            addItem(dealer, dealer.title);
        }

        Collection<String> favourites = AppDelegate.appDelegate().loggedInUser().getFavouriteDealers();
        for (String dealerCode : favourites) {
            Dealer dealer = world.getDealer(dealerCode);
            // Codes that match no dealer are skipped. A matched dealer appears in both the full
            // list and the favourites.
            if (dealer != null) {
                dealer.favourite = true;
                addFavourite(dealer, dealer.title);
            }
        }
    }

    @Override
    public AppFavouritesViewCell getCellForObject(ViewGroup parent, Object object) {
        Dealer dealer = (Dealer) object;
        AppFavouritesViewCell cell = super.getCellForObject(parent, object);
        cell.setTitle(dealer.title);
        cell.setFavourite(dealer.favourite);
        return cell;
    }

    @Override
    protected boolean itemMatchCriterio(Object item, String criterio) {
        // The title is lower-cased but the criterion is used as given, so case is ignored only for
        // a lower-case criterion.
        return ((Dealer) item).title.toLowerCase().contains(criterio);
    }

    public void setSelectedDealer(Dealer dealer) {
    }

    @Override
    public void addToFavourites(AppFavouritesViewCell cell) {
        // The cell's current flag decides the direction: a favourite is removed and any other
        // dealer is added, before reloadData rebuilds the lists.
        if (cell.isFavoutite()) {
            AppDelegate.db().deleteFavouriteDealerID(((Dealer) cell.getObject()).dealerID);
        } else {
            AppDelegate.db().addFavouriteDealerID(((Dealer) cell.getObject()).dealerID);
        }
        reloadData();
        super.addToFavourites(cell);
    }
}
