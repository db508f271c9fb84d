/*
 * Keeps the app's local state in one SQLite database: configuration, per-language sync times, the
 * logged-in user and login token, and the push registration. The single instance opens a writable
 * handle in its constructor, which makes SQLiteOpenHelper run onCreate or onUpgrade, then onOpen,
 * before any query; every later read and write uses that handle. User data and login data sit in
 * two tables joined on user_id, and login() hands the joined row, or a guest login, to
 * AppDelegate. Columns are read by enum ordinals, so each enum's order must follow its table's
 * CREATE column order.
 */
package com.renvofen.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvofen.app.dao.User;
import com.renvofen.utilities.AppLog;

public class AppSystemDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "caravan24.sqlite";


    protected SQLiteDatabase database;
    /**
     * The first getInstance call opens the database file, so it does disk work and may create or
     * upgrade the schema.
     */
    protected static AppSystemDB instance = null;

    public static AppSystemDB getInstance() {
        if (instance == null) {
            instance = new AppSystemDB();
        }
        return instance;
    }


    protected AppSystemDB() {
        // The schema version is the ordinal of CONFIGURATION_UPDATE_LASTEST. SQLiteOpenHelper
        // requires it to be at least 1, and an ordinal larger than the stored version triggers
        // onUpgrade.
        super(AppDelegate.appDelegate(), DATABASE_NAME, null, APP_DB_UPDATES.CONFIGURATION_UPDATE_LASTEST.ordinal());
        database = getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.i("DB", "onCreate");
        // All five tables are created in one transaction: if any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every table.
        db.beginTransaction();
        try {
            createDatabase(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        AppLog.i("DB", "onOpen");
        // The update cannot run on a read-only handle. It sets start_counter to 1 on every
        // configuration row at each open, and changes nothing while that table is empty.
        if (!db.isReadOnly()) {
            //Ensure we know we are/can start
            db.execSQL(UPDATE_STARTCOUNTER_STATMENT);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.i("DB", "onUpgrade");
        db.beginTransaction();
        try {
            applyEvolutions(db, oldVersion, newVersion);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

/*
* CONFIGURATION
* */

    public static final String CREATE_CONFIGURATION_TABLE_STATMENT =
            "CREATE TABLE configuration ("
                    + "app_version TEXT PRIMARY KEY, "      //0
                    + "evolution INTEGER, "                 //1
                    + "start_counter INTEGER, "             //2
                    + "created TEXT, "                      //3
                    + "modify TEXT"                         //4
                    + ");";
    public static final String CREATE_LANGUAGES_TABLE_STATMENT =
            "CREATE TABLE languages ("
                    + "language TEXT PRIMARY KEY, "         //0
                    + "server_timer INTEGER, "              //1
                    + "modify TEXT"                         //2
                    + ");";
    /**
     * kServerTimeUsers is declared further down, but as a compile-time constant it is inlined, so
     * this string already holds the column name.
     */
    public static final String CREATE_LOGIN_TABLE_STATMENT =
            "CREATE TABLE login ("
                    + "user_id TEXT PRIMARY KEY, "           //0
                    + "pass_token TEXT, "                    //1
                    + AppSystemDB.kServerTimeUsers + " TEXT, "  //2
                    + "created TEXT"                         //3
                    + ");";

    public static final String CREATE_PUSHNOTIFICATION_TABLE_STATMENT =
            "CREATE TABLE push ("
                    + "push_token TEXT PRIMARY KEY, "   //0
                    + "user_id TEXT, "                  //1
                    + "created TEXT"                    //2
                    + ");";

    /**
     * OR REPLACE is keyed on push_token: an existing token's row is deleted and inserted again
     * with a new ROWID, and a new token adds a row.
     */
    public static final String INSERT_PUSHNOTIFICATION_STATMENT =
            "INSERT OR REPLACE INTO push (push_token, user_id, created) values (?, ?, datetime('now'))";

    /**
     * The highest ROWID is the most recently inserted or replaced row, which is the one
     * checkPushNotificationToken compares against.
     */
    public static final String GET_PUSH_NOTIFICATION_DATA =
            "SELECT * FROM push ORDER BY ROWID DESC LIMIT 1;";

    public static final String GET_LAST_CONFIGURATION_DATA =
            "SELECT * FROM configuration ORDER BY ROWID DESC LIMIT 1;";

    public static final String INSERT_EVOLUTION_STATMENT =
            "INSERT INTO configuration (app_version, evolution, start_counter, created, modify) values (?, ?, 0, datetime('now'), datetime('now'));";

    public static final String UPDATE_STARTCOUNTER_STATMENT =
            "UPDATE configuration SET start_counter = 1;";

    // FIND TABLES
    public static final String FIND_CONFIGURATION_TABLES =
            "SELECT name FROM sqlite_master WHERE type='table' AND name='configuration';";

    public static final String GET_ALL_TABLES_NAMES =
            "SELECT name FROM sqlite_master WHERE type='table';";


    public static final String GET_LANGUAGE_DATA =
            "SELECT * FROM languages WHERE language = ?;";

    //VERSION UPDATE

    public void createDatabase(SQLiteDatabase db) {
        // CREATE TABLE fails on an existing table, so this only suits an empty database, as in
        // onCreate.
        db.execSQL(CREATE_CONFIGURATION_TABLE_STATMENT);
        db.execSQL(CREATE_LANGUAGES_TABLE_STATMENT);
        db.execSQL(CREATE_USERS_TABLE_STATMENT);
        db.execSQL(CREATE_LOGIN_TABLE_STATMENT);
        db.execSQL(CREATE_PUSHNOTIFICATION_TABLE_STATMENT);
    }

    public void applyEvolutions(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Only the login table is emptied; users, languages, configuration and push rows remain.
     */
    public void resetDataBase() {
        AppLog.i("DB", "resetDataBase");
        database.execSQL(DELETE_ALL_LOGIN_STATMENT);
    }


    public void logout() {
        AppLog.i("DB", "logout");
        database.execSQL(DELETE_ALL_LOGIN_STATMENT);
        // With login emptied the join finds no row, so login() falls through to loginAsGuest.
        login();
    }

    private String getLanguageData(String language) {

        String returnValue = null;
        Cursor cursor = database.rawQuery(GET_LANGUAGE_DATA, new String[]{language});
        // Returns null when the language has no row; syncTime then substitutes its fixed default.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            returnValue = cursor.getString(APP_DB_LANGUAGES_COLUMN_INDEX.LANGUAGES_SERVER_TIME_INDEX.ordinal());
        }
        cursor.close();
        return returnValue;

    }

    public String syncTime() {
        String lastTime = getLanguageData(AppDelegate.language().getCurrentLanguage());
        if (lastTime == null)
            lastTime = "2014-06-30T10:43:29+02:00";

        return lastTime;
    }

    public void setSyncTime(String tiemstamp) {
        // The language is the primary key, so each language keeps one row holding its latest
        // timestamp; AppDelegate is then told via the EAppServerTime flag.
        database.execSQL(INSERT_SERVERTIME_STATMENT, new String[]{AppDelegate.language().getCurrentLanguage(), tiemstamp});
        AppDelegate.appDelegate().updateAppWithFlags(AppDelegate.TAppSyncFlags.EAppServerTime.value());
    }

     /*
    *   LOGIN
    */


    public static final String CREATE_USERS_TABLE_STATMENT =
            "CREATE TABLE users ("
                    + "user_id TEXT PRIMARY KEY, "         //0
                    + "user_email TEXT, "                //1
                    + "first_name TEXT, "                 //2
                    + "last_name TEXT, "                  //3
                    + "phone TEXT, "                      //4
                    + "country TEXT, "                 //5
                    + "settings UNSIGNED INTEGER, "        //6
                    + "status TEXT, "                       //7
                    + "created TEXT, "                       //8
                    + "modify TEXT"                         //9
                    + ");";

    public static final String kServerTimeUsers = "server_timer_users";


    /**
     * status and modify are not supplied, and because OR REPLACE deletes the old row first,
     * re-saving a user resets them to NULL.
     */
    public static final String INSERT_USER_STATMENT =
            "INSERT OR REPLACE INTO users (user_id, user_email, first_name, last_name, phone, country, settings, created)" +
                    " values (?, ?, ?, ?, ?, ?, ?, datetime('now'));";


    public static final String INSERT_LOGIN_STATMENT =
            "INSERT OR REPLACE INTO login (user_id, pass_token, " + kServerTimeUsers + ", created)" +
                    " values (?, ?, ?, datetime('now'))";

    public static final String DELETE_ALL_LOGIN_STATMENT =
            "DELETE FROM login;";

    public static final String INSERT_SERVERTIME_STATMENT =
            "INSERT OR REPLACE INTO languages (language, server_timer, modify) values (?, ?, datetime('now'));";

    /**
     * SELECT * returns the ten users columns first, then the login columns; if several login rows
     * join, callers read only the first row.
     */
    public static final String GET_LOGIN_DATA =
            "SELECT * FROM users, login WHERE login.user_id = users.user_id;";


    private User getUser(Cursor cursor) {
        String id = cursor.getString(APP_DB_USERS_COLUMN_INDEX.USERS_ID_INDEX.ordinal());
        String email = cursor.getString(APP_DB_USERS_COLUMN_INDEX.USERS_EMAIL_INDEX.ordinal());
        String firstName = cursor.getString(APP_DB_USERS_COLUMN_INDEX.USERS_FIRST_NAME_INDEX.ordinal());
        String lastName = cursor.getString(APP_DB_USERS_COLUMN_INDEX.USERS_LAST_NAME_INDEX.ordinal());
        String phone = cursor.getString(APP_DB_USERS_COLUMN_INDEX.USERS_PHONE_INDEX.ordinal());
        String country = cursor.getString(APP_DB_USERS_COLUMN_INDEX.USERS_COUNTRY_INDEX.ordinal());
        int settings = cursor.getInt(APP_DB_USERS_COLUMN_INDEX.USERS_SETTINGS_INDEX.ordinal());

        return new User(id, email, firstName, lastName, phone, country, settings);
    }
    public void login() {
        Cursor cursor = database.rawQuery(GET_LOGIN_DATA, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            User user = getUser(cursor);
            // Login columns follow the users columns: users fill positions 0 to 9, so login's
            // user_id is at 10 and pass_token at 11. This sum hits those positions only when
            // USERS_LAST_INDEX's ordinal is 10 and the login enum follows login's column order.
            String passToken = cursor.getString(APP_DB_USERS_COLUMN_INDEX.USERS_LAST_INDEX.ordinal() + APP_DB_LOGIN_COLUMN_INDEX.LOGIN_PASS_TOKEN_INDEX.ordinal());
            String serverTime = cursor.getString(APP_DB_USERS_COLUMN_INDEX.USERS_LAST_INDEX.ordinal() +
                    APP_DB_LOGIN_COLUMN_INDEX.LOGIN_SERVER_TIME_USERS_INDEX.ordinal());
            AppDelegate.appDelegate().loginWithUser(user, passToken, serverTime);
        } else {
            AppDelegate.appDelegate().loginAsGuest();
        }
        cursor.close();
    }

    public User getUser() {
        User returnValue = null;
        Cursor cursor = database.rawQuery(GET_LOGIN_DATA, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            returnValue = getUser(cursor);
        }
        cursor.close();
        return returnValue;
    }

      public void updateUser(User user) {
        database.execSQL(INSERT_USER_STATMENT, new String[]{user.userID,
                user.email,
                user.firstName,
                user.lastName,
                user.phone,
                user.country,
                String.valueOf(user.settings)
        });
    }

    /**
     * The users row is written before the login row so the join in login() finds both. login is
     * keyed on user_id, so saving the same user again overwrites it, while a different user adds a
     * second login row.
     */
    public void saveLogin(AppLogin user) {
        updateUser(user.getUser());
        database.execSQL(INSERT_LOGIN_STATMENT, new String[]{user.getUserID(),
                user.getUserPassToken(),
                user.getUserServerTime()
        });
    }

    /**
     * Compares the newest push row with tokenCurrent and the logged-in user's id and returns true
     * on any difference, counting null on one side only as a difference. An empty table gives
     * false. When tokenCurrent is null, a stored null token passes the token checks and only the
     * user ids decide. loggedInUser() must return an object here.
     */
    public boolean checkPushNotificationToken(String tokenCurrent) {
        boolean returnValue = false;
        Cursor cursor = database.rawQuery(GET_PUSH_NOTIFICATION_DATA, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String userID = AppDelegate.appDelegate().loggedInUser().getUserID();
            String token = cursor.getString(APP_DB_PUSHNOTIFICATION_COLUMN_INDEX.PUSHNOTIFICATION_TOKEN_INDEX.ordinal());
            String userIDCurrent = cursor.getString(APP_DB_PUSHNOTIFICATION_COLUMN_INDEX.PUSHNOTIFICATION_USER_ID_INDEX.ordinal());
            if ((tokenCurrent == null && token != null) || (tokenCurrent != null && token == null)) {
                returnValue = true;
            } else if (tokenCurrent != null && !tokenCurrent.equals(token)) {
                returnValue = true;
            } else if (userID == null && userIDCurrent != null || userID != null && userIDCurrent == null) {
                returnValue = true;
            } else if (userID != null && !userID.equals(userIDCurrent)) {
                returnValue = true;
            }
        }
        cursor.close();
        return returnValue;
    }

    public void updatePushNotificationToken(String uuid) {
        // Pairs the id with the logged-in user's id; storing the same id again replaces its row
        // and makes it the newest.
        database.execSQL(INSERT_PUSHNOTIFICATION_STATMENT, new String[]{uuid, AppDelegate.appDelegate().loggedInUser().getUserID()});
    }


    public void addFavouriteDealerID(String dealerID) {
    }

    public void deleteFavouriteDealerID(String dealerID) {
    }

    public void addFavouriteManufacturerCode(String code) {
    }

    public void deleteFavouriteManufacturerCode(String code) {
    }

    public void addFavouriteRegionID(String regionID) {
    }

    public void deleteFavouriteRegionID(String regionID) {
    }


    public void deleteFavouriteCountryCode(String countryCode) {
    }

    public void addFavouriteCountryCode(String countryCode) {
    }

}
