/*
 * Stores the catalog app's per-user local data in SQLite, on top of the tables the base
 * AppSystemDB creates: favourite ads, search history, favourite regions, manufacturers, dealers
 * and countries, the user's own ads as XML, and a last contact message. Nearly every statement is
 * bound to the logged-in user's ID, read from AppDelegate at call time, so a user must be logged
 * in before these methods run. Local edits write rows with status "notsync" or "notsync_deleted"
 * and then raise a matching sync flag through updateAppWithFlags. The add and update methods for
 * server data write "sync" rows and raise no flag. Reads map cursor columns by position into
 * Favourite and History objects grouped by mode, or into plain ID lists.
 */
package com.renvofen.catalog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemDB;
import com.renvofen.app.dao.User;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.catalog.dao.Favourite;
import com.renvofen.catalog.dao.History;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.ConversionUtil;
import com.renvofen.xmlparser.XmlNode;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Adds the catalog tables and their queries to AppSystemDB and reuses its inherited database
 * handle and shared instance.
 */
public class CatalogAppSystemDB extends AppSystemDB {

    /**
     * Protected, so outside code gets the shared object through getInstance.
     */
    protected CatalogAppSystemDB() {

        super();
    }

    /**
     * Lazily creates the shared object in the inherited instance field. If that field already
     * holds an AppSystemDB that is not a CatalogAppSystemDB, the cast below throws
     * ClassCastException, so this must be the first call that creates the instance.
     */
    public static CatalogAppSystemDB getInstance() {

        if (instance == null) {

            instance = new CatalogAppSystemDB();
        }

        return (CatalogAppSystemDB) instance;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {

        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    // extension

    static public final String CREATE_USERS_ADS_TABLE_STATMENT = "CREATE TABLE users_ads (" +
            "user_id TEXT, " +
            "ad_id TEXT, " +
            "data LONGTEXT, " +
            "created TEXT, " +
            "PRIMARY KEY (user_id, ad_id)" +
            ");";

    /**
     * user_id is the primary key, so each user has at most one extension row.
     */
    static public final String CREATE_USERS_EXTENSION_TABLE_STATMENT = "CREATE TABLE users_extension (" +
            "user_id TEXT PRIMARY KEY, " +
            "contact_message TEXT, " +
            "status TEXT, " +
            "server_id TEXT UNIQUE, " +
            "created TEXT" +
            ");";

    /**
     * server_id is UNIQUE across all users and modes, so an INSERT OR REPLACE with an existing
     * server_id replaces that row rather than adding a second one.
     */
    static public final String CREATE_FAVOURITES_TABLE_STATMENT = "CREATE TABLE favourites (" +
            "autoid integer PRIMARY KEY, " +
            "user_id TEXT, " +
            "status TEXT, " +
            "mode TEXT, " +
            "server_id TEXT UNIQUE, " +
            "created TEXT);";

    /**
     * Only autoid is a key here; server_id is not unique, so history rows are never merged by
     * server ID.
     */
    static public final String CREATE_HISTORY_TABLE_STATMENT = "CREATE TABLE history (" +
            "autoid integer PRIMARY KEY, " +
            "user_id TEXT, " +
            "title TEXT, " +
            "parameters TEXT, " +
            "stored UNSIGNED INTEGER, " +
            "status TEXT, " +
            "mode TEXT, " +
            "server_id TEXT, " +
            "created TEXT" +
            ");";

    /**
     * The composite key allows one row per user and region; the three tables below follow the same
     * pattern.
     */
    static public final String CREATE_FAVOURITES_REGIONS_TABLE_STATMENT = "CREATE TABLE fav_regions (" +
            "user_id TEXT, " +
            "region_id TEXT, " +
            "created TEXT, " +
            "status TEXT, " +
            "PRIMARY KEY (user_id, region_id)" +
            ");";

    static public final String CREATE_FAVOURITES_MANUFACTURERS_TABLE_STATMENT = "CREATE TABLE fav_manufacturers (" +
            "user_id TEXT, " +
            "manufacturer_id TEXT, " +
            "created TEXT, " +
            "status TEXT, " +
            "PRIMARY KEY (user_id, manufacturer_id)" +
            ");";

    static public final String CREATE_FAVOURITES_DEALERS_TABLE_STATMENT = "CREATE TABLE fav_dealers (" +
            "user_id TEXT, " +
            "dealer_id TEXT, " +
            "created TEXT, " +
            "status TEXT, " +
            "PRIMARY KEY (user_id, dealer_id)" +
            ");";

    static public final String CREATE_FAVOURITES_COUNTRIES_TABLE_STATMENT = "CREATE TABLE fav_countries (" +
            "user_id TEXT, " +
            "country_id TEXT, " +
            "created TEXT, " +
            "status TEXT, " +
            "PRIMARY KEY (user_id, country_id)" +
            ");";

    @Override
    public void createDatabase(SQLiteDatabase database)
    {
        // The base tables are created first, then the catalog tables. The plain CREATE TABLE
        // statements throw if a table already exists, so this runs only on a fresh database.
        super.createDatabase(database);

        database.execSQL(CREATE_USERS_ADS_TABLE_STATMENT);
        database.execSQL(CREATE_USERS_EXTENSION_TABLE_STATMENT);
        database.execSQL(CREATE_FAVOURITES_TABLE_STATMENT);
        database.execSQL(CREATE_HISTORY_TABLE_STATMENT);

        database.execSQL(CREATE_FAVOURITES_REGIONS_TABLE_STATMENT);
        database.execSQL(CREATE_FAVOURITES_MANUFACTURERS_TABLE_STATMENT);
        database.execSQL(CREATE_FAVOURITES_DEALERS_TABLE_STATMENT);
        database.execSQL(CREATE_FAVOURITES_COUNTRIES_TABLE_STATMENT);
    }

    // Historical searches

    static public final String GET_HISTORY =
            "SELECT * FROM history " +
                    "WHERE user_id = ? " +
                    "ORDER BY created DESC;";
    /**
     * datetime('now') stores UTC text such as "YYYY-MM-DD HH:MM:SS", which sorts correctly as text
     * for the ORDER BY created DESC queries. Rows created in the same second have no fixed order
     * among themselves.
     */
    static public final String INSERT_HISTORY =
            "INSERT OR REPLACE INTO history " +
                    "(user_id, title, parameters, stored, status, mode, server_id, created) " +
                    "values (?, ?, ?, ?, ?, ?, ?, datetime('now'));";
    /**
     * Matches on autoid alone, with no user_id condition.
     */
    static public final String SET_HISTORY_STORED =
            "UPDATE history " +
                    "SET title = ?, stored = ? " +
                    "WHERE autoid = ?;";
    /**
     * Changes only the status of rows matching user, mode and server ID. When nothing matches, it
     * has no effect.
     */
    static public final String UPDATE_HISTORY =
            "UPDATE history " +
                    "SET status = ? " +
                    "WHERE user_id = ? AND mode = ? AND server_id = ?;";
    /**
     * Removes a row outright by its local autoid, scoped to the user.
     */
    static public final String DELETE_HISTORY =
            "DELETE FROM history " +
                    "WHERE user_id = ? AND autoid = ?;";
    static public final String DELETE_HISTORY_BY_SERVER_ID =
            "DELETE FROM history " +
                    "WHERE user_id = ? AND mode = ? AND server_id = ?;";

    // Favourites

    static public final String GET_FAVOURITES =
            "SELECT * FROM favourites " +
                    "WHERE user_id = ? " +
                    "ORDER BY created DESC;";
    /**
     * autoid is not supplied, so SQLite assigns it. A clash on the UNIQUE server_id replaces the
     * old row and resets created.
     */
    static public final String INSERT_FAVOURITES_ID =
            "INSERT OR REPLACE INTO favourites " +
                    "(user_id, status, mode, server_id, created) " +
                    "values (?, ?, ?, ?, datetime('now'));";
    /**
     * Used both to mark rows "sync" after a server update and to soft-delete them as
     * "notsync_deleted".
     */
    static public final String UPDATE_FAVOURITES =
            "UPDATE favourites " +
                    "SET status = ? " +
                    "WHERE user_id = ? AND mode = ? AND server_id = ?;";
    static public final String DELETE_FAVOURITES =
            "DELETE FROM favourites " +
                    "WHERE user_id = ? AND autoid = ?;";
    static public final String DELETE_FAVOURITES_BY_SERVER_ID =
            "DELETE FROM favourites " +
                    "WHERE user_id = ? AND mode = ? AND server_id = ?;";

    // Favourites: Regions
    static public final String GET_FAVOURITES_REGIONS =
            "SELECT * FROM fav_regions " +
                    "WHERE user_id = ? " +
                    "ORDER BY created DESC;";
    /**
     * Re-adding an existing region replaces its row, which refreshes created and leaves status
     * NULL.
     */
    static public final String INSERT_FAVOURITES_REGION =
            "INSERT OR REPLACE INTO fav_regions " +
                    "(user_id, region_id, created) " +
                    "values (?, ?, datetime('now'));";
    static public final String DELETE_FAVOURITES_REGION =
            "DELETE FROM fav_regions " +
                    "WHERE user_id = ? AND region_id = ?;";

    // Favourites: Manufacturers
    static public final String GET_FAVOURITES_MANUFACTURERS =
            "SELECT * FROM fav_manufacturers " +
                    "WHERE user_id = ? " +
                    "ORDER BY created DESC;";
    static public final String INSERT_FAVOURITES_MANUFACTURER =
            "INSERT OR REPLACE INTO fav_manufacturers " +
                    "(user_id, manufacturer_id, created) " +
                    "values (?, ?, datetime('now'));";
    static public final String DELETE_FAVOURITES_MANUFACTURER =
            "DELETE FROM fav_manufacturers " +
                    "WHERE user_id = ? AND manufacturer_id = ?;";

    // Favourites: Dealers

    static public final String GET_FAVOURITES_DEALERS =
            "SELECT * FROM fav_dealers " +
                    "WHERE user_id = ? " +
                    "ORDER BY created DESC;";
    static public final String INSERT_FAVOURITES_DEALER =
            "INSERT OR REPLACE INTO fav_dealers " +
                    "(user_id, dealer_id, created) " +
                    "values (?, ?, datetime('now'));";
    static public final String DELETE_FAVOURITES_DEALER =
            "DELETE FROM fav_dealers " +
                    "WHERE user_id = ? AND dealer_id = ?;";

    // Favourites: Countries

    static public final String GET_FAVOURITES_COUNTRIES =
            "SELECT * FROM fav_countries " +
                    "WHERE user_id = ? " +
                    "ORDER BY created DESC;";
    static public final String INSERT_FAVOURITES_COUNTRY =
            "INSERT OR REPLACE INTO fav_countries " +
                    "(user_id, country_id, created) " +
                    "values (?, ?, datetime('now'));";
    static public final String DELETE_FAVOURITES_COUNTRY =
            "DELETE FROM fav_countries " +
                    "WHERE user_id = ? AND country_id = ?;";

    /**
     * Cap on not-stored history searches kept per mode, enforced in addHistoryWithTitle before
     * each insert.
     */
    private final int kMaxNotStoredHistory = 20;

    /**
     * The server_id column gets the serverID of a Favourite built from adID. The new row starts as
     * "notsync", and the favourites sync flag is raised afterwards.
     */
    public void addFavourite(String adID, String mode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();
        Favourite f = new Favourite(adID);

        database.execSQL(INSERT_FAVOURITES_ID, new String[] {
                appDelegate.loggedInUser().getUserID(),
                "notsync",
                mode,
                f.serverID});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavourites.value());
    }

    public void addHistoryWithTitle(String title, String values, String mode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();
        History h = new History(title, values);

        // The logged-in user must be a CatalogAppLogin, or this cast throws ClassCastException.
        Collection<History> notStored = ((CatalogAppLogin)appDelegate.loggedInUser()).notStoredHistorySearchesInMode(mode);

        // Drop the last not-stored search once the limit is reached
        if (notStored.size() >= kMaxNotStoredHistory) {

            // Walks to the last element in the collection's iteration order and deletes that one.
            // For example, with 20 not-stored searches in this mode, one is removed before the
            // insert. deleteHistory also raises the history flag, so the flag is raised twice on
            // this path.
            History h1 = null;
            for (History o: notStored) {

                h1 = o;
            }
            deleteHistory(h1.autoID);
        }

        // No key conflict is possible because autoid is left to SQLite and server_id is not
        // unique, so each call adds a new row despite OR REPLACE. The stored flag is bound as "1"
        // or "0", and the column's integer affinity turns it into 1 or 0.
        database.execSQL(INSERT_HISTORY, new String[] {
                appDelegate.loggedInUser().getUserID(),
                h.title,
                h.values,
                h.isStored ? "1" : "0",
                "notsync",
                mode,
                h.serverID});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppHistory.value());
    }

    /**
     * Unlike addFavourite, adID is written directly as server_id, the status is "sync", and no
     * sync flag is raised.
     */
    public void addFromServerFavourite(String adID, String mode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(INSERT_FAVOURITES_ID, new String[] {
                appDelegate.loggedInUser().getUserID(),
                "sync",
                mode,
                adID});
    }

    /**
     * Rows written here are always marked stored ("1") and "sync", whatever the History object's
     * own isStored value is, and no flag is raised.
     */
    public void addFromServerHistoryWithTitle(String title, String values, String mode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();
        History h = new History(title, values);

        database.execSQL(INSERT_HISTORY, new String[] {
                appDelegate.loggedInUser().getUserID(),
                h.title,
                h.values,
                "1",
                "sync",
                mode,
                h.serverID});
    }

    /**
     * Marks an existing local favourite as "sync" once the server has it, without raising a flag.
     */
    public void updateFromServerFavourite(String adID, String mode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(UPDATE_FAVOURITES, new String[] {
                "sync",
                appDelegate.loggedInUser().getUserID(),
                mode,
                adID});
    }

    /**
     * Deletes immediately by local autoid; the int is turned into text for the bind.
     */
    public void deleteFavourite(int adID) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(DELETE_FAVOURITES, new String[] {
                appDelegate.loggedInUser().getUserID(),
                String.valueOf(adID)});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavourites.value());
    }

    /**
     * Called by addHistoryWithTitle when trimming, as well as directly.
     */
    public void deleteHistory(int historyID) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(DELETE_HISTORY, new String[]{
                appDelegate.loggedInUser().getUserID(),
                String.valueOf(historyID)});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppHistory.value());
    }

    /**
     * Soft delete: the row stays with status "notsync_deleted" so the sync run can pass the
     * deletion on, and it is removed later by deleteFromServerFavouriteWithServerID.
     */
    public void deleteFavouriteWithServerID(String serverID, String mode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(UPDATE_FAVOURITES, new String[]{
                "notsync_deleted",
                appDelegate.loggedInUser().getUserID(),
                mode,
                serverID});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavourites.value());
    }

    public void deleteHistoryWithServerID(String serverID, String mode) {

    }

    /**
     * Hard delete by server ID and mode. Unlike the other from-server methods, this one still
     * raises the favourites sync flag.
     */
    public void deleteFromServerFavouriteWithServerID(String serverID, String mode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(DELETE_FAVOURITES_BY_SERVER_ID, new String[]{
                appDelegate.loggedInUser().getUserID(),
                mode,
                serverID});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavourites.value());
    }

    /**
     * Hard delete of history rows by server ID and mode, followed by raising the history sync
     * flag.
     */
    public void deleteFromServerHistoryWithServerID(String serverID, String mode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(DELETE_HISTORY_BY_SERVER_ID, new String[]{
                appDelegate.loggedInUser().getUserID(),
                mode,
                serverID});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppHistory.value());
    }

    /**
     * Renames the row and sets stored to 1, so it no longer counts against the not-stored cap.
     */
    public void storeHistory(int historyID, String title) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(SET_HISTORY_STORED, new String[]{
                title,
                "1",
                String.valueOf(historyID)});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppHistory.value());
    }

    /**
     * Returns every favourite of the user grouped by mode. Within each list the order follows
     * created DESC, while the map's key order is unspecified. For example, rows (A mode "x"), (B
     * mode "y"), (C mode "x") give {"x": [A, C], "y": [B]}. With no rows, the result is an empty
     * map.
     */
    public Map<String, Vector<Favourite>> favourites() {

        Map<String, Vector<Favourite>> modeFavourites = new HashMap<String, Vector<Favourite>>();

        Cursor cursor = database.rawQuery(GET_FAVOURITES, new String[] {
                AppDelegate.appDelegate().loggedInUser().getUserID()});
        // The count check is needed because the do-while reads a row before testing moveToNext,
        // and an empty cursor has no row to read.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                // Columns are read by enum ordinal, so the enum order must match the column order
                // of the favourites CREATE statement, since SELECT * returns columns in that
                // order.
                int favouriteID = cursor.getInt(CATALOG_APP_DB_FAVOURITES_COLUMN_INDEX.FAVOURITE_AUTO_ID_INDEX.ordinal());
                String favouriteStatus = cursor.getString(CATALOG_APP_DB_FAVOURITES_COLUMN_INDEX.FAVOURITE_STATUS_INDEX.ordinal());
                String favouriteMode = cursor.getString(CATALOG_APP_DB_FAVOURITES_COLUMN_INDEX.FAVOURITE_MODE_INDEX.ordinal());
                String favouriteServerID = cursor.getString(CATALOG_APP_DB_FAVOURITES_COLUMN_INDEX.FAVOURITE_SERVER_ID_INDEX.ordinal());
                String favouriteCreated = cursor.getString(CATALOG_APP_DB_FAVOURITES_COLUMN_INDEX.FAVOURITE_CREATED_INDEX.ordinal());

                Date created = ConversionUtil.isoDateStringToDate(favouriteCreated);

                Favourite fav = new Favourite(
                        favouriteID,
                        favouriteStatus,
                        favouriteMode,
                        favouriteServerID,
                        created);

                // The first row of a mode creates that mode's list, and later rows append to it. A
                // NULL mode is kept under the null key of the HashMap.
                Vector<Favourite> favs = modeFavourites.get(favouriteMode);
                if (favs == null) {

                    favs = new Vector<Favourite>();
                    favs.add(fav);
                    modeFavourites.put(favouriteMode, favs);
                }
                else {

                    favs.add(fav);
                }
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return modeFavourites;
    }

    /**
     * Builds the same mode-to-list map as favourites() for history rows, newest first within each
     * mode.
     */
    Map<String, Vector<History>> history() {

        Map<String, Vector<History>> modeHistory = new HashMap<String, Vector<History>>();

        Cursor cursor = database.rawQuery(GET_HISTORY, new String[] {
                AppDelegate.appDelegate().loggedInUser().getUserID()});
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            do {
                int historyID = cursor.getInt(CATALOG_APP_DB_HISTORY_COLUMN_INDEX.HISTORY_AUTO_ID_INDEX.ordinal());
                String historyTitle = cursor.getString(CATALOG_APP_DB_HISTORY_COLUMN_INDEX.HISTORY_TITLE_INDEX.ordinal());
                String historyValues = cursor.getString(CATALOG_APP_DB_HISTORY_COLUMN_INDEX.HISTORY_VALUES_INDEX.ordinal());
                String historyStatus = cursor.getString(CATALOG_APP_DB_HISTORY_COLUMN_INDEX.HISTORY_STATUS_INDEX.ordinal());
                String historyMode = cursor.getString(CATALOG_APP_DB_HISTORY_COLUMN_INDEX.HISTORY_MODE_INDEX.ordinal());
                String historyServerID = cursor.getString(CATALOG_APP_DB_HISTORY_COLUMN_INDEX.HISTORY_SERVER_ID_INDEX.ordinal());
                String historyCreated = cursor.getString(CATALOG_APP_DB_HISTORY_COLUMN_INDEX.HISTORY_CREATED_INDEX.ordinal());
                // stored is kept as an integer and read back as a boolean: any value other than 0
                // means stored.
                int historyStored = cursor.getInt(CATALOG_APP_DB_HISTORY_COLUMN_INDEX.HISTORY_STORED_INDEX.ordinal());

                Date created = ConversionUtil.isoDateStringToDate(historyCreated);

                History hist = new History(
                        historyID,
                        historyTitle,
                        historyValues,
                        historyStored != 0,
                        historyStatus,
                        historyMode,
                        historyServerID,
                        created);

                Vector<History> hists = modeHistory.get(historyMode);
                if (hists == null) {

                    hists = new Vector<History>();
                    hists.add(hist);
                    modeHistory.put(historyMode, hists);
                }
                else {

                    hists.add(hist);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        return modeHistory;
    }

    /**
     * Inserts or refreshes the region for the user, then raises the region sync flag. The three
     * methods below do the same for manufacturers, dealers and countries.
     */
    @Override
    public void addFavouriteRegionID(String regionID) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(INSERT_FAVOURITES_REGION, new String[] {
                appDelegate.loggedInUser().getUserID(),
                regionID});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavouriteRegions.value());
    }

    @Override
    public void addFavouriteManufacturerCode(String manufacturerCode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(INSERT_FAVOURITES_MANUFACTURER, new String[] {
                appDelegate.loggedInUser().getUserID(),
                manufacturerCode});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavouriteManufacturers.value());
    }

    @Override
    public void addFavouriteDealerID(String dealerID) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(INSERT_FAVOURITES_DEALER, new String[] {
                appDelegate.loggedInUser().getUserID(),
                dealerID});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavouriteDealers.value());
    }

    @Override
    public void addFavouriteCountryCode(String countryCode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();
        database.execSQL(INSERT_FAVOURITES_COUNTRY, new String[] {
                appDelegate.loggedInUser().getUserID(),
                countryCode});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavouriteCountries.value());
    }

    /**
     * Deletes the row outright, with no soft-delete status, then raises the region flag. The three
     * methods below work the same way for their own tables.
     */
    @Override
    public void deleteFavouriteRegionID(String regionID) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(DELETE_FAVOURITES_REGION, new String[]{
                appDelegate.loggedInUser().getUserID(),
                regionID});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavouriteRegions.value());
    }

    @Override
    public void deleteFavouriteManufacturerCode(String manufacturerCode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(DELETE_FAVOURITES_MANUFACTURER, new String[]{
                appDelegate.loggedInUser().getUserID(),
                manufacturerCode});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavouriteManufacturers.value());
    }

    @Override
    public void deleteFavouriteDealerID(String dealerID) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(DELETE_FAVOURITES_DEALER, new String[]{
                appDelegate.loggedInUser().getUserID(),
                dealerID});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavouriteDealers.value());
    }

    @Override
    public void deleteFavouriteCountryCode(String countryCode) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        database.execSQL(DELETE_FAVOURITES_COUNTRY, new String[]{
                appDelegate.loggedInUser().getUserID(),
                countryCode});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavouriteCountries.value());
    }

    /**
     * Returns the region IDs newest first, or an empty Vector when there are none. The three
     * methods below do the same for their own tables.
     */
    public Collection<String> favouritesRegions() {

        Vector<String> regions = new Vector<String>();

        Cursor cursor = database.rawQuery(GET_FAVOURITES_REGIONS, new String[] {
                AppDelegate.appDelegate().loggedInUser().getUserID()});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {

                regions.add(cursor.getString(CATALOG_APP_DB_FAVOURITES_REGIONS_COLUMN_INDEX.FAVOURITES_REGIONS_REGION_ID_INDEX.ordinal()));
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return regions;
    }

    public Collection<String> favouritesManufacturers() {

        Vector<String> result = new Vector<String>();

        Cursor cursor = database.rawQuery(GET_FAVOURITES_MANUFACTURERS, new String[] {
                AppDelegate.appDelegate().loggedInUser().getUserID()});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {

                result.add(cursor.getString(CATALOG_APP_DB_FAVOURITES_MANUFACTURERS_COLUMN_INDEX.FAVOURITES_MANUFACTURER_MANUFACTURER_ID_INDEX.ordinal()));
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

    public Collection<String> favouritesDealers() {

        Vector<String> result = new Vector<String>();

        Cursor cursor = database.rawQuery(GET_FAVOURITES_DEALERS, new String[] {
                AppDelegate.appDelegate().loggedInUser().getUserID()});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {

                result.add(cursor.getString(CATALOG_APP_DB_FAVOURITES_DEALERS_COLUMN_INDEX.FAVOURITES_DEALERS_DEALER_ID_INDEX.ordinal()));
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

    public Collection<String> favouritesCountries() {

        Vector<String> result = new Vector<String>();

        Cursor cursor = database.rawQuery(GET_FAVOURITES_COUNTRIES, new String[] {
                AppDelegate.appDelegate().loggedInUser().getUserID()});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {

                result.add(cursor.getString(CATALOG_APP_DB_FAVOURITES_COUNTRIES_COLUMN_INDEX.FAVOURITES_COUNTRIES_COUNTRY_ID_INDEX.ordinal()));
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

    /**
     * Rebuilds each Ad from the XML text saved by updateUser, newest first.
     */
    public Collection<Ad> userAds() {

        Vector<Ad> ads = new Vector<Ad>();

        Cursor cursor = database.rawQuery(GET_USER_ADS, new String[] {
                AppDelegate.appDelegate().loggedInUser().getUserID()});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {

                String adData = cursor.getString(CATALOG_APP_DB_USERS_ADS_COLUMN_INDEX.USERS_ADS_DATA_INDEX.ordinal());
                // A row whose XML does not yield an Ad is logged and skipped, so the result can
                // hold fewer ads than there are rows.
                Ad ad = Ad.createAd(XmlNode.createXmlNodeStatic(adData), "ads");
                if (ad != null) {

                    ads.add(ad);
                }
                else {

                    AppLog.w("DB", "Fail to create ad from database: %s", adData);
                }
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return ads;
    }

    static public final String GET_USER_ADS =
            "SELECT * FROM users_ads " +
                    "WHERE user_id = ? " +
                    "ORDER BY created DESC";
    static public final String DELETE_USER_ADS =
            "DELETE FROM users_ads " +
                    "WHERE user_id = ?;";

    // Contact message

    public String lastContactMessage () {

        // Stays null when the user has no extension row. Since user_id is the key, the first row
        // is the only row.
        String lastContactMessage = null;

        Cursor cursor = database.rawQuery(GET_USER_EXTENSIONS, new String[] {
                AppDelegate.appDelegate().loggedInUser().getUserID()});
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            lastContactMessage = cursor.getString(CATALOG_APP_DB_USERS_EXTENSIONS_COLUMN_INDEX.USERS_EXTENSIONS_LAST_CONTACT_MESSAGE_INDEX.ordinal());
        }

        cursor.close();
        return lastContactMessage;
    }

    public void setLastContactMessage(String lastContactMessage) {

        AppDelegate appDelegate = AppDelegate.appDelegate();

        // INSERT OR REPLACE on the user_id key replaces the whole row, so the status and server_id
        // columns, which are not listed, become NULL and created is reset.
        database.execSQL(INSERT_USER_EXTENSION, new String[] {
                appDelegate.loggedInUser().getUserID(),
                lastContactMessage});

        appDelegate.updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppLastContactMessage.value());
    }

    static public final String GET_USER_EXTENSIONS =
            "SELECT * FROM users_extension " +
                    "WHERE user_id = ?";
    static public final String INSERT_USER_EXTENSION =
            "INSERT OR REPLACE INTO users_extension (user_id, contact_message, created) " +
                    "values (?, ?, datetime('now'));";

    static public final String INSERT_USER_AD_ID =
            "INSERT OR REPLACE INTO users_ads (user_id, ad_id, data, created) " +
                    "values (?, ?, ?, datetime('now'));";

    /**
     * After the base update, replaces the user's stored ads with the current user.ads list.
     */
    @Override
    public void updateUser(User user) {

        super.updateUser(user);

        // Delete and reinsert run in one transaction, so readers never see a half-rebuilt ad list.
        database.beginTransaction();

        // Removing all the user's ads first drops any ad no longer in user.ads. An empty list
        // leaves the user with no stored ads.
        database.execSQL(DELETE_USER_ADS, new String[]{user.userID});

        for (Ad ad: user.ads) {

            database.execSQL(INSERT_USER_AD_ID, new String[] {
                    user.userID,
                    ad.getAdID(),
                    ad.xmlNodeRepresentation()});
        }

        // The transaction must be marked successful before endTransaction, or endTransaction rolls
        // back the delete and the inserts.
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
