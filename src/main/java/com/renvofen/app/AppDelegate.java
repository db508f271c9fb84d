/*
 * The activity that starts and holds the app. onCreate stores itself in the static appDelegate,
 * which every static accessor reads, then builds the sliding menu, loads the settings and
 * language, restores or clears the stored login, raises the start flags, and starts the sync loop
 * and push registration. Subsystems come from overridable factory methods. updateAppWithFlags
 * turns a word of sync flags into reloads of the base data and then hands the word to the view
 * controller on the UI thread. Login changes replace loggedInUser and raise the login flags. The
 * shake listener is live only between onResume and onPause.
 */
package com.renvofen.app;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.renvofen.app.dao.User;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.app.ui.AppViewController;
import com.renvofen.builder.components.qrcode.QRReaderViewCell;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.android.AppLogAndroid;
import com.renvofen.utilities.android.GoogleAnalytics;
import com.renvofen.xmlparser.XmlNode;

/**
 * The app's activity. It owns the subsystems (connection, DB, settings, UI), reached through the
 * static accessors, the logged-in user and the sync flags that tell the app which data to reload.
 * A subclass supplies its own subsystems through the factory methods and adds its own flags above
 * EAppLast.
 */
public class AppDelegate extends Activity {

    /**
     * Each base flag is one bit, so a flag word ORs them: EAppLanguage | EAppLanguages is 3. With
     * EAppLast at 4, a subclass's first flag is 1 << 4, which is 16.
     */
    public enum TAppSyncFlags {
        EAppLanguage(1),
        EAppLanguages(1 << 1),
        EAppUser(1 << 2),
        EAppServerTime(1 << 3),
        /**
         * Not a flag: the number of base flags, which is the shift of the first subclass flag.
         */
        EAppLast(4);

        private final int statusFlagValue;
        TAppSyncFlags(int value) { this.statusFlagValue = value; }
        public int value() { return statusFlagValue; }
    };

    /**
     * handleEvent acts on EAppEventSettings and EAppEventLogout, and only logs EAppEventFirstUsed.
     */
    public enum TAppEvents {
        EAppEventFirstUsed,
        EAppEventSettings,
        EAppEventLogout
    };

    /**
     * An acceleration above this many times gravity is a shake; shakes closer than
     * kShakeInterval milliseconds count once.
     */
    private static final float kShakeThreshold = 2.5f;
    private static final long kShakeInterval = 1000;

    /**
     * Set in onCreate; every static accessor dereferences it, so none of them may run before the
     * first onCreate.
     */
    protected static AppDelegate appDelegate = null;

    private SlidingMenu slidingMenu = null;
    private AppLogin loggedInUser = null;
    /**
     * Starting 1001 ms below zero lets the first shake count even at uptime 0, since 0 - (-1001) >
     * 1000.
     */
    private long lastShakeTime = -kShakeInterval - 1;

    private final SensorEventListener shakeListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            // The accelerometer's values include gravity, so a still device measures about 9.8
            // m/s² and stays below the threshold of 2.5 × 9.8 ≈ 24.5 m/s².
            float x = event.values[0], y = event.values[1], z = event.values[2];
            long now = SystemClock.uptimeMillis();
            if (Math.sqrt(x * x + y * y + z * z) > kShakeThreshold * SensorManager.GRAVITY_EARTH && now - lastShakeTime > kShakeInterval) {
                // Updated even when shake events are off in the settings, so the interval applies
                // either way.
                lastShakeTime = now;
                if (settings().shakeEventOn())
                    ui().getViewController().handleShakeEvent();
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static AppDelegate appDelegate() { return appDelegate; }

    /**
     * These go through the factory methods, so they return the running subclass's subsystems.
     */
    public static AppSystemConnection connection() { return appDelegate.connectionInstance(); }
    public static AppSystemDB db() { return appDelegate.dbInstance(); }
    public static AppSystemSettings settings() { return appDelegate.settingsInstance(); }
    public static AppSystemUI ui() { return appDelegate.uiInstance(); }

    /**
     * These do not go through factory methods, so a subclass cannot replace them here; properties
     * and analytics get the activity as their context.
     */
    public static AppSystemProperties properties() { return AppSystemProperties.getInstance(appDelegate); }
    public static AppSystemLanguage language() { return AppSystemLanguage.getInstance(); }
    public static AppSystemPopup popup() { return AppSystemPopup.getInstance(); }
    public static GoogleAnalytics googleAnalytics() { return GoogleAnalytics.getInstance(appDelegate); }

    /**
     * The resource id of the given type and name, or 0 when there is none.
     */
    public static int r(String type, String name) {
        // For example, r("layout", "main_frame") looks up the layout named main_frame in this
        // app's package.
        return appDelegate.getResources().getIdentifier(name, type, appDelegate.getPackageName());
    }

    /**
     * The text of the current language for key, else defaultValue, else the key.
     */
    public static String LocalizedString(String key) { return LocalizedString(key, null); }
    public static String LocalizedString(String key, String defaultValue) { return language().localizedStringForKey(key, defaultValue, null); }

    /**
     * The base subsystems. The base never calls their getInstance() elsewhere, since the first
     * caller fixes the class of each shared instance.
     */
    protected AppSystemConnection connectionInstance() { return AppSystemConnection.getInstance(); }
    protected AppSystemDB dbInstance() { return AppSystemDB.getInstance(); }
    protected AppSystemUI uiInstance() { return AppSystemUI.getInstance(); }
    protected AppSystemSettings settingsInstance() { return AppSystemSettings.getInstance(this); }

    /**
     * Flags raised at start, after each login change and after a language change.
     */
    protected int appStartFlags() { return TAppSyncFlags.EAppLanguages.value(); }
    protected int appLoginFlags() { return TAppSyncFlags.EAppUser.value(); }
    /**
     * The value is 3, both language bits, so a new language reloads its texts and its list of
     * languages.
     */
    protected int appLanguageFlags() { return TAppSyncFlags.EAppLanguage.value() | TAppSyncFlags.EAppLanguages.value(); }

    /**
     * The sliding menu holds content_frame in front and back_frame behind. The language must be
     * set before the DB is used, since the sync time is kept per language.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before anything else, because every call below goes through the static accessors.
        appDelegate = this;
        AppLogAndroid.init();
        // Registers the node class that every XML parse creates its nodes from.
        new XmlNode();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slidingmenumain);
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenumain);
        slidingMenu.setContent(R.layout.main_frame);
        slidingMenu.setMenu(R.layout.background_frame);

        // The settings must be loaded before their language, stayLogin and requestPassword values
        // are read below.
        settings().loadSettings();
        language().setLanguage(settings().language());
        // The stored login is restored only while stay-logged-in is on and ask-for-password off.
        if (settings().stayLogin() && !settings().requestPassword())
            db().login();
        else
            db().logout();
        // With the base flags, this only reloads the list of languages, from the synced file or
        // the bundled asset.
        updateAppWithFlags(appStartFlags());

        // Removing a pending sync first keeps a single 40 s loop when the activity is created again.
        AppSyncThread sync = AppSyncThread.getInstance(this, connection());
        sync.removeMessages(0);
        sync.addSync();
        // Registration with the push service runs on every creation of the activity.
        AppPushNotification.getInstance().register();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registered on resume and removed on pause, so the sensor delivers only while the
        // activity is in front.
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(shakeListener);
        super.onPause();
    }

    /**
     * The view controller gets the press first: it pops its own fragments.
     */
    @Override
    public void onBackPressed() {
        if (!ui().getViewController().onBackPressed())
            super.onBackPressed();
    }

    /**
     * The scanner that a qrscanner field starts (request code 0) hands its code to that field; a
     * cancelled scan changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QRReaderViewCell.scanning is the field that started the scan; without one, the result is
        // dropped.
        if (requestCode == 0 && resultCode == RESULT_OK && QRReaderViewCell.scanning != null)
            QRReaderViewCell.scanning.scanned(data.getStringExtra("SCAN_RESULT"));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public Object getWorld() {
        return null;
    }

    public Object getCountry(String countryCode) {
        return null;
    }

    /**
     * The fragment a server view name stands for, or null when the name is unknown.
     */
    public AppFragment getViewFragment(String name) {
        return null;
    }

    /**
     * Reloads the data of the base flags, then hands the whole flag word to the view controller
     * on the UI thread once its view exists.
     */
    public void updateAppWithFlags(final int flags) {
        // Each base bit is tested on its own, so one call can reload several things; bits above
        // EAppLast are left to the view controller.
        if ((flags & TAppSyncFlags.EAppLanguage.value()) != 0)
            language().reloadLanguage();

        if ((flags & TAppSyncFlags.EAppLanguages.value()) != 0)
            settings().updateLanguagesFromFile(connection().languagesFileNameAndPath());

        // Only the user object of the current login is replaced, so its pass token and user time
        // stay; a null user from the DB leaves the login as it was.
        if ((flags & TAppSyncFlags.EAppUser.value()) != 0) {
            User user = db().getUser();
            if (user != null)
                loggedInUser.user = user;
        }

        // runOnUiThread runs the block at once on the UI thread and posts it otherwise, so the
        // view work always runs on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // New texts show at once on the shown screens and the menu, and on the others when they resume.
                if ((flags & TAppSyncFlags.EAppLanguage.value()) != 0) {
                    AppFragment.invalidateHidden();
                    for (AppFragment fragment : AppFragment.getActiveFragments())
                        fragment.reloadData();
                    invalidateOptionsMenu();
                }
                AppViewController viewController = ui().getViewController();
                // Before the controller's view exists, it gets no flags, and they are not kept for
                // later.
                if (viewController.getView() != null)
                    viewController.updateAppWithFlags(flags);
            }
        });
    }

    public AppLogin loggedInUser() {
        return loggedInUser;
    }

    public boolean isLoggedIn() {
        // The guest's user ID is empty, so the guest counts as logged out.
        return loggedInUser.getUserID().length() > 0;
    }

    public AppLogin defaultLogin() {
        // The guest login has the default user, an empty pass token that goes out as an empty
        // X-Token, and user time "0".
        return new AppLogin(User.defaultUser(), "", "0");
    }

    /**
     * Every login is built here, including the one loginUserEmail saves, so a subclass that
     * overrides this gets its own AppLogin type everywhere.
     */
    public AppLogin loginForUser(User user, String passToken, String userTime) {
        return new AppLogin(user, passToken, userTime);
    }

    public void loginWithUser(User user, String passToken, String serverTime) {
        // The whole login is replaced before the flags are raised, so the reload sees the new
        // user.
        loggedInUser = loginForUser(user, passToken, serverTime);
        updateAppWithFlags(appLoginFlags());
    }

    public void loginAsGuest() {
        loggedInUser = defaultLogin();
        updateAppWithFlags(appLoginFlags());
    }

    /**
     * A new language setting loads that language's texts and files and syncs them. Logout tells
     * the server, then continues as guest.
     */
    public void handleEvent(TAppEvents event) {
        AppLog.i("APP", "handleEvent " + event);

        if (event == TAppEvents.EAppEventSettings) {
            String selectedLanguage = settings().language();
            // An empty choice, or the language already in use, changes nothing.
            if (selectedLanguage.length() > 0 && !selectedLanguage.equals(language().getCurrentLanguage())) {
                language().setLanguage(selectedLanguage);
                updateAppWithFlags(appLanguageFlags());
                // Runs after setLanguage, so the sync URL carries the new language.
                connection().syncLogin();
            }
        } else if (event == TAppEvents.EAppEventLogout) {
            // Built first: its X-Token header copies the current token now, before db().logout()
            // changes the login.
            connection().logout();
            db().logout();
        }
    }
}
