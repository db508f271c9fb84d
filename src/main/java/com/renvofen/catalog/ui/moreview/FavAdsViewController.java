/*
 * Shows the logged-in user's favourite ads as a single-column list. It reuses the ads grid of
 * AdsViewController with its own layout, cell, title and empty text. Each reload clears the
 * current ads, then asks the connection for the favourites by their combined ID string, with this
 * controller as the callback. When the user has no IDs, it shows the empty label instead.
 */
package com.renvofen.catalog.ui.moreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.CatalogAppSystemSettings;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.adsview.AdsViewController;

public class FavAdsViewController extends AdsViewController {
    private static FavAdsViewController instance=null;

    /**
     * Hides the parent's static getInstance, so lookups through this class return the favourites
     * singleton.
     */
    public static FavAdsViewController getInstance(){
        if(instance==null)
            instance=new FavAdsViewController();
        return instance;
    }

    protected int getLayoutId(){
        return R.layout.favourites_view;
    } 

    protected void inflateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        super.inflateView(inflater, container,savedInstanceState);
        // One column turns the inherited grid into a list, and invalidateViews redraws cells that
        // are already laid out.
        if(gridView!=null){
            gridView.setNumColumns(1);
            gridView.invalidateViews();
        }
    }

    public void onStart() {
        this.invalidate();
        super.onStart();
    }

    public String getTitle(){
        return AppDelegate.LocalizedString("Favourites");
    }

    public void reloadData(){
        String criterium=CatalogAppDelegate.appDelegate().loggedInUser().favouritesAllIDs();
        // Old ads are cleared before any request, so the previous list is gone while the new one
        // loads; the override below also resets the title.
        cleanAds();
        if(criterium!=null){
            CatalogAppDelegate.connection().getFavoritsAlphanumericIDs(criterium, this);
            AppDelegate.ui().showHUD();
        }
        else{
            // With no favourite IDs, no request is made and the HUD is not shown.
            if(noAdsLabel!=null)
                noAdsLabel.setVisibility(View.VISIBLE);
        }
    }

    protected String noAdsString(){
        return AppDelegate.LocalizedString("No Favourites");
    }

    public void cleanAds(){
        super.cleanAds();
        
        this.setTitle(getTitle());
    }

    public CatalogAppSystemSettings.TSearchResultView getDefaultResultView(){
        return CatalogAppSystemSettings.TSearchResultView.EZoomLevelDetails;
    }

    public int getStartDownloadIndexForResultView(CatalogAppSystemSettings.TSearchResultView viewType){
        return 6;
    }

    /**
     * Every result view type maps to the same favourites cell layout and the Details tag, so
     * changing the view type does not change the cell.
     */
    public int getViewIDForResultView(CatalogAppSystemSettings.TSearchResultView viewType){
        return R.layout.favourites_cell;
    }
    public String getTagForResultView(CatalogAppSystemSettings.TSearchResultView viewType){
        return "Details";
    }

}
