/*
 * Catalog application delegate that hands the catalog's connection, database, UI and settings
 * singletons to the base AppDelegate, maps view-controller names to fragments, and refreshes data
 * chosen by sync bit flags. Reference data (categories, regions, manufacturers, dealers,
 * currencies, calling codes) is rebuilt in the shared World object from XML files whose paths the
 * connection supplies. Per-user lists are copied from the database into the logged-in
 * CatalogAppLogin. The three flag-mask overrides add the catalog bits to the base masks, and
 * updateAppWithFlags handles the catalog bits before passing the same mask to the base.
 */
package com.renvofen.catalog;

import android.os.Bundle;
import android.view.MenuItem;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppLogin;
import com.renvofen.app.dao.User;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.entities.World;
import com.renvofen.catalog.ui.accountview.MyAdsViewController;
import com.renvofen.catalog.ui.accountview.SettingsViewController;
import com.renvofen.catalog.ui.addetailview.AdDetailViewController;
import com.renvofen.catalog.ui.adsview.AdsViewController;
import com.renvofen.catalog.ui.adsview.CatalogViewController;
import com.renvofen.catalog.ui.moreview.FavAdsViewController;
import com.renvofen.catalog.ui.moreview.HistSearchViewController;
import com.renvofen.catalog.ui.moreview.settings.AppSettingsViewController;
import com.renvofen.catalog.ui.sellview.SellViewController;
import com.renvofen.utilities.AppLog;
import com.renvofen.xmlparser.XmlNodeBase;

public class CatalogAppDelegate extends AppDelegate
{
	/**
	 * Sync bits placed directly above the base flags: each constant shifts 1 left by the base
	 * EAppLast value plus its offset, since + binds tighter than <<. With a base value of 4,
	 * regions is 16, manufacturers 32 and ECatalogAppLast 1 << 24. Java takes int shift counts
	 * modulo 32, so the bits stay distinct only while that base value plus 20 is at most 31.
	 */
	public enum TCatalogAppSyncFlags 
	{
		ECatalogAppRegions(1 << TAppSyncFlags.EAppLast.value()),
		ECatalogAppManufacturers(1 << TAppSyncFlags.EAppLast.value() + 1),
		ECatalogAppDealers(1 << TAppSyncFlags.EAppLast.value() + 2),
		ECatalogAppUserAds(1 << TAppSyncFlags.EAppLast.value() + 3),
		ECatalogAppFavourites(1 << TAppSyncFlags.EAppLast.value() + 4),
		ECatalogAppHistory(1 << TAppSyncFlags.EAppLast.value() + 5),
		ECatalogAppFavouriteDealers(1 << TAppSyncFlags.EAppLast.value() + 6),
		ECatalogAppFavouriteManufacturers(1 << TAppSyncFlags.EAppLast.value() + 7),
		ECatalogAppFavouriteRegions(1 << TAppSyncFlags.EAppLast.value() + 8),
		ECatalogAppFavouriteCountries(1 << TAppSyncFlags.EAppLast.value() + 9),
		ECatalogAppCategories(1 << TAppSyncFlags.EAppLast.value() + 10),
		ECatalogAppCurrencies(1 << TAppSyncFlags.EAppLast.value() + 11),
		ECatalogAppCountries(1 << TAppSyncFlags.EAppLast.value() + 12),
		ECatalogAppQuickAccess(1 << TAppSyncFlags.EAppLast.value() + 13),
		ECatalogAppDetailView(1 << TAppSyncFlags.EAppLast.value() + 14),
		ECatalogAppLinks(1 << TAppSyncFlags.EAppLast.value() + 15),
		ECatalogAppSearchAds(1 << TAppSyncFlags.EAppLast.value() + 16),
		ECatalogAppAccountLinks(1 << TAppSyncFlags.EAppLast.value() + 17),
    	ECatalogAppLastContactMessage(1 << TAppSyncFlags.EAppLast.value() + 18),
    	ECatalogAppAccount(1 << TAppSyncFlags.EAppLast.value() + 19),
	    /**
	     * Highest bit, used as the end marker; it is in none of the masks below, and
	     * updateAppWithFlags does not test it.
	     */
	    ECatalogAppLast(1 << TAppSyncFlags.EAppLast.value() + 20);
	    
	    private final int statusFlagValue;
		TCatalogAppSyncFlags(int value) {this.statusFlagValue = value; }
		public int value() { return statusFlagValue; }
	};
	
	/**
	 * Reference data not tied to any user; the same six bits also open the language-change mask.
	 */
	protected static final int CATALOG_APP_START_FLAGS = 
			TCatalogAppSyncFlags.ECatalogAppRegions.value() |
	        TCatalogAppSyncFlags.ECatalogAppManufacturers.value() |
	        TCatalogAppSyncFlags.ECatalogAppDealers.value() |
	        TCatalogAppSyncFlags.ECatalogAppCategories.value() |
	        TCatalogAppSyncFlags.ECatalogAppCurrencies.value() |
	        TCatalogAppSyncFlags.ECatalogAppCountries.value();
    
	/**
	 * Per-user lists, each copied from the database into the logged-in user when its bit is set.
	 */
	protected static final int CATALOG_APP_LOGIN_FLAGS = 
	        TCatalogAppSyncFlags.ECatalogAppUserAds.value() |
			TCatalogAppSyncFlags.ECatalogAppFavourites.value() |
			TCatalogAppSyncFlags.ECatalogAppHistory.value() |
	        TCatalogAppSyncFlags.ECatalogAppFavouriteDealers.value() |
			TCatalogAppSyncFlags.ECatalogAppFavouriteManufacturers.value() |
			TCatalogAppSyncFlags.ECatalogAppFavouriteRegions.value() |
	        TCatalogAppSyncFlags.ECatalogAppFavouriteCountries.value() |
	        TCatalogAppSyncFlags.ECatalogAppLastContactMessage.value();
    
	/**
	 * Everything in the start mask plus QuickAccess, DetailView, Links and SearchAds; those four
	 * are not tested in updateAppWithFlags and reach the base only through its final super call.
	 */
	protected static final int CATALOG_APP_LANGUAGE_CHANGE_FLAGS = 
			TCatalogAppSyncFlags.ECatalogAppRegions.value() |
	        TCatalogAppSyncFlags.ECatalogAppManufacturers.value() |
	        TCatalogAppSyncFlags.ECatalogAppDealers.value() |
	        TCatalogAppSyncFlags.ECatalogAppCategories.value() |
	        TCatalogAppSyncFlags.ECatalogAppCurrencies.value() |
	        TCatalogAppSyncFlags.ECatalogAppCountries.value() |
	        TCatalogAppSyncFlags.ECatalogAppQuickAccess.value() |
	        TCatalogAppSyncFlags.ECatalogAppDetailView.value() |
	        TCatalogAppSyncFlags.ECatalogAppLinks.value() |
	        TCatalogAppSyncFlags.ECatalogAppSearchAds.value();
	
	/**
	 * Casts the base class's static delegate, so callers get a ClassCastException if that instance
	 * is not a CatalogAppDelegate.
	 */
	public static CatalogAppDelegate appDelegate() { return (CatalogAppDelegate)appDelegate; }
	
	@Override
	protected CatalogAppSystemConnection connectionInstance() { return (CatalogAppSystemConnection)CatalogAppSystemConnection.getInstance(); }

	@Override
	protected CatalogAppSystemDB dbInstance() { return CatalogAppSystemDB.getInstance(); }

	@Override
	protected CatalogAppSystemUI uiInstance() { return (CatalogAppSystemUI)CatalogAppSystemUI.getInstance(); }

	/**
	 * Passes appDelegate(), so the static delegate must already be set whenever settings are
	 * created.
	 */
	@Override
	protected CatalogAppSystemSettings settingsInstance() { return (CatalogAppSystemSettings)CatalogAppSystemSettings.getInstance(appDelegate()); }

	/**
	 * These must call the AppDelegate versions explicitly. An unqualified connection() here
	 * resolves to this class's own static method, which would call itself without end.
	 */
	public static CatalogAppSystemConnection connection() { return (CatalogAppSystemConnection)AppDelegate.connection(); }
	public static CatalogAppSystemDB db() { return (CatalogAppSystemDB)AppDelegate.db(); }
	public static CatalogAppSystemUI ui() { return (CatalogAppSystemUI)AppDelegate.ui(); }
	public static CatalogAppSystemSettings settings() { return (CatalogAppSystemSettings)AppDelegate.settings(); }
	
	@Override
	public AppLogin defaultLogin() { return CatalogAppLogin.defaultLogin(); }
	
	@Override
	public AppLogin loginForUser(User aUser, String aPassToken, String aUserTime) { return new CatalogAppLogin(aUser, aPassToken, aUserTime); }
	
	@Override
	public CatalogAppLogin loggedInUser() { return (CatalogAppLogin)super.loggedInUser(); }
	
	/**
	 * Created in the constructor, so it exists before onCreate. updateAppWithFlags empties and
	 * refills its collections in place rather than replacing the object.
	 */
	protected World world;
	
	public CatalogAppDelegate() { world = new World(); }
	
	@Override
	public World getWorld() { return world; }
	
	@Override
	public Object getCountry(String aCountryCode) { return getWorld().getCountry(aCountryCode);	}
	
	@Override
	public AppFragment getViewFragment(String aString) 
	{
		if (aString.equals("AppSettingsViewController")) return AppSettingsViewController.getInstance();
		if (aString.equals("AdDetailViewController")) return AdDetailViewController.getInstance(); 
		if (aString.equals("AdsViewController")) return AdsViewController.getInstance(); 
		if (aString.equals("CatalogViewController")) return CatalogViewController.getInstance(); 
	    if (aString.equals("FavAdsViewController")) return FavAdsViewController.getInstance(); 
	    if (aString.equals("HistSearchViewController")) return HistSearchViewController.getInstance();
	    if (aString.equals("MyAdsViewController")) return MyAdsViewController.getInstance();
	    if (aString.equals("SettingsViewController")) return SettingsViewController.getInstance();
	    if (aString.equals("SellViewController")) return SellViewController.getInstance();
	    
	    return super.getViewFragment(aString);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	// The fragments are single instances that keep their own state, so the framework restores
    	// none of them from a saved state: the current one is added once, below.
    	super.onCreate(null);
        
        // Shows whichever controller the UI singleton reports as current; commit() only schedules
        // the transaction, so the fragment is attached after onCreate returns, not during this
        // call.
        getFragmentManager().beginTransaction().add(R.id.content_frame, AppDelegate.ui().getViewController()).commit();
    }
	
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		// Logs the World's string form on each start, after the base start has run.
		AppLog.i("APP", world.toString());
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean processed;
    	
    	switch (item.getItemId()) 
        {
	        // The action-bar home button acts as back for the current view controller and consumes
	        // the event; every other item goes to the base handler.
	        case android.R.id.home:
	        {
	        	AppDelegate.ui().getViewController().onBackPressed();
	        	processed = true;
	        }
    		break;
        	
        	default:
        	{
        		processed = super.onOptionsItemSelected(item);
        	}
    		break;
		}
    	
    	return processed;
    }
	
	@Override
	public void updateAppWithFlags(int aFlags)
	{
		// Each reference-data block first empties its World collection, then parses the file and
		// uses only its first child node. When parsing gives null or a node with no children, the
		// collection is left empty rather than keeping its old contents.
		XmlNodeBase dataModel;
		
		// With CATALOG_APP_START_FLAGS, categories, regions, manufacturers, dealers, currencies
		// and calling codes are rebuilt in that order, and no user list is touched.
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppCategories.value()) != 0)
		{
			world.cleanCategories();	    	
			
			dataModel = XmlNodeBase.createXmlNodeStatic(connection().categoriesAdFileNameAndPath());
			
			if (dataModel != null && dataModel.getSubnodeCount() > 0)
				world.setCategoriesFromXmlNode(dataModel.getSubnode(0));
		}
		
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppRegions.value()) != 0)		
		{
			world.cleanRegions();	    	
			
			dataModel = XmlNodeBase.createXmlNodeStatic(connection().regionsFileNameAndPath());
			
			if (dataModel != null && dataModel.getSubnodeCount() > 0)
				world.setRegionsFromXmlNode(dataModel.getSubnode(0));
		}
		
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppManufacturers.value()) != 0)		
		{
			world.cleanManufacturers();	    	
			
			dataModel = XmlNodeBase.createXmlNodeStatic(connection().manufacturersFileNameAndPath());
			
			if (dataModel != null && dataModel.getSubnodeCount() > 0)
				world.setManufacturersFromXmlNode(dataModel.getSubnode(0));
		}
		
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppDealers.value()) != 0)		
		{
			world.cleanDealers();	    	
			
			dataModel = XmlNodeBase.createXmlNodeStatic(connection().dealersFileNameAndPath());
			
			if (dataModel != null && dataModel.getSubnodeCount() > 0)
				world.setDealersFromXmlNode(dataModel.getSubnode(0));
		}
		
		// *** Account
		// A changed account (ad saved, paid, deleted) is fetched again from the server.
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppAccount.value()) != 0)
			connection().syncQueue().addOperation(connection().updateAccount());
		
		// Each user block replaces one list on the logged-in user with a fresh database read;
		// loggedInUser() is dereferenced, so a user must be logged in whenever one of these bits
		// is set.
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppUserAds.value()) != 0)
			appDelegate().loggedInUser().setAds(db().userAds());
		
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppFavourites.value()) != 0)
			appDelegate().loggedInUser().setFavourites(db().favourites());
	    
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppHistory.value()) != 0)
			appDelegate().loggedInUser().setHistorySearches(db().history());
		
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppFavouriteDealers.value()) != 0)
			appDelegate().loggedInUser().setFavouriteDealers(db().favouritesDealers());
		
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppFavouriteManufacturers.value()) != 0)
			appDelegate().loggedInUser().setFavouriteManufacturers(db().favouritesManufacturers());
		
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppFavouriteRegions.value()) != 0)
			appDelegate().loggedInUser().setFavouriteRegions(db().favouritesRegions());
		
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppFavouriteCountries.value()) != 0)
			appDelegate().loggedInUser().setFavouriteCountries(db().favouritesCountries());
		
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppCurrencies.value()) != 0)
		{
			world.cleanCurrencies();	    	
			
			dataModel = XmlNodeBase.createXmlNodeStatic(connection().currenciesFileNameAndPath());
			
			if (dataModel != null && dataModel.getSubnodeCount() > 0)
				world.setCurrenciesFromXmlNode(dataModel.getSubnode(0));
		}

		// The countries bit reloads the calling-code list from its own file.
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppCountries.value()) != 0)
		{
			world.cleanCallingCodes();	    	
			
			dataModel = XmlNodeBase.createXmlNodeStatic(connection().callingCodesFileNameAndPath());
			
			if (dataModel != null && dataModel.getSubnodeCount() > 0)
				world.setCallingCodesFromXmlNode(dataModel.getSubnode(0));
			
		}
		
		if ((aFlags & TCatalogAppSyncFlags.ECatalogAppLastContactMessage.value()) != 0)
			appDelegate().loggedInUser().setLastContactMessage(db().lastContactMessage());
		
		// Runs last, so the base's handling of the same mask sees the catalog data already
		// refreshed; bits this method does not test are handled only there.
		super.updateAppWithFlags(aFlags);
	}
	
	/**
	 * Each mask override ORs the catalog bits into the base mask, so base bits are kept, and the
	 * bit layout above keeps the two sets apart.
	 */
	@Override
	protected int appLanguageFlags() { return CATALOG_APP_LANGUAGE_CHANGE_FLAGS | super.appLanguageFlags(); }
	
	@Override
	protected int appLoginFlags() { return CATALOG_APP_LOGIN_FLAGS | super.appLoginFlags(); }
	
	@Override
	protected int appStartFlags() { return CATALOG_APP_START_FLAGS | super.appStartFlags(); }
}
