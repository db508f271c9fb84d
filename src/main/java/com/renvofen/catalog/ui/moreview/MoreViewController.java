/*
 * Builds the More screen: buttons that open the favourites and history screens, and an options
 * menu whose Settings item opens the app settings screen. Each target fragment is looked up by its
 * registered name and pushed. Button labels are set in reloadData, and the menu title when the
 * menu is created, both from localized strings. The form content comes from the connection's
 * app-links file.
 */
package com.renvofen.catalog.ui.moreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.CatalogFragmentBuilder;

import java.io.InputStreamReader;

public class MoreViewController extends CatalogFragmentBuilder{
    private static MoreViewController instance=null;

    public static MoreViewController getInstance(){
        if(instance==null)
            instance=new MoreViewController();
        return instance;
    }

    Button favouritesButton;
    Button historyButton;

    protected void inflateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        super.inflateView(inflater, container,savedInstanceState);
        // Without this, Android never calls onCreateOptionsMenu for the fragment and the Settings
        // item does not appear.
        setHasOptionsMenu(true);

        favouritesButton=(Button)view.findViewById(R.id.favourites);
        if(favouritesButton!=null){
            // Either button may be missing from the layout; a missing one is simply not wired.
            favouritesButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v){
                    AppFragment fragment=AppDelegate.appDelegate().getViewFragment("FavAdsViewController");
                    AppDelegate.ui().pushAppFragment(fragment,true);
                }
            });
        }

        historyButton=(Button)view.findViewById(R.id.history);
        if(historyButton!=null){
            historyButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v){
                    AppDelegate.ui().pushAppFragment(AppDelegate.appDelegate().getViewFragment("HistSearchViewController"),true);
                }
            });
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.more_menu, menu);
        // The inflated item's title is replaced with the localized string.
        menu.findItem(R.id.settings).setTitle(AppDelegate.LocalizedString("Settings"));
    }

    public void reloadData(){
        super.reloadData();

        // Labels are set again on every reload, and a missing button is skipped.
        if(favouritesButton!=null){
            favouritesButton.setText(AppDelegate.LocalizedString("Favourites"));
        }
        if(historyButton!=null){
            historyButton.setText(AppDelegate.LocalizedString("History"));
        }
    }

    public boolean onOptionsItemSelected(MenuItem item){
        boolean value=false;
        // Only Settings is handled here; every other item goes to the base class, whose answer is
        // returned.
        if (item.getItemId() == R.id.settings){
            AppDelegate.ui().pushAppFragment(AppDelegate.appDelegate().getViewFragment("AppSettingsViewController"),true);
            value=true;
        }else{
            value=super.onOptionsItemSelected(item);
        }
        return value;
    }

    protected int getLayoutId(){
        return R.layout.more_view;
    }

    /** getFragmentTag **/
    public String getFragmentTag(){
        return "more";
    }

    /** Form File **/
    @Override
    public InputStreamReader formFileNameAndPath(){
        // Unlike the login screen, which returns null here, this form is read from the file the
        // connection names for app links.
        return CatalogAppDelegate.connection().appLinksFileNameAndPath();
    }

}
