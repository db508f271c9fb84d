/*
 * Ad detail scenarios driven through the running app. An ad is opened by searching its title from
 * Home and tapping it in the results. The test then reads the laid-out texts, taps rows and
 * toolbar buttons, and checks the intents the app starts, the dialogs it shows and the favourites
 * stored in its database. Sensor events, the main looper's clock and the telephony line number are
 * set through Robolectric shadows, so shakes, the periodic sync and the call button can be
 * triggered on demand. Helpers at the end find views by type or id, read dialogs and wait for real
 * or looper time.
 */
package com.renvofen.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renvofen.catalog.dao.Favourite;
import com.renvofen.catalog.ui.addetailview.AdDetailViewController;
import com.renvofen.catalog.ui.addetailview.images.ImagePagerActivity;
import com.renvofen.catalog.ui.homeview.HomeViewController;
import com.viewpagerindicator.CirclePageIndicator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Ad detail (jobs 7, 13), random ad by shaking (8), favourites (9, 10), map (11) and contact (12),
 * run as a user runs them. The screen is tall, so that the whole detail list is laid out.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class AdDetailTest extends AppTestBase {

    @Test
    public void detailShowsTheAdAndItsPicturesAndRecommendsIt() {
        openAd("Bavaria 30 Cruiser");
        List<String> texts = screenTexts();
        // Each label must appear as a text of its own. The price is grouped with an apostrophe as
        // CHF 42'000, and the failure message lists every text found.
        for (String text : new String[] {"CHF 42'000", "Sailing boats", "Bavaria", "9.4 m", "Lake Zurich",
                "Roomy sailing yacht with two cabins, new sails 2021, ready to sail.", "Video", "Web page",
                "Same manufacturer", "Anna Meier", "+41 791234567", "Seestrasse 50, Zurich", "Ad number"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // A plain row opens no editor.
        tapText("CHF 42'000");
        // Still on the detail controller, so the tap did not navigate.
        assertTrue(shown() instanceof AdDetailViewController);
        // Two pictures and the video page, with a dot each.
        ViewPager pager = find(root(), ViewPager.class);
        CirclePageIndicator dots = find(root(), CirclePageIndicator.class);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 0 is drawn as the current dot before any swipe.
        assertEquals(0, dots.getDrawnPage());

        // A picture opens the full-screen pager; coming back at its second picture moves the
        // detail's pager and its dots there.
        pager.getChildAt(0).performClick();
        // The tap starts the gallery; its intent is taken and used to build a real
        // ImagePagerActivity, so that activity's result can be fed back.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), gallery.getComponent().getClassName());
        ActivityController<ImagePagerActivity> full = Robolectric.buildActivity(ImagePagerActivity.class, gallery).setup();
        ViewPager fullPager = (ViewPager) full.get().findViewById(R.id.pager);
        // The full-screen pager holds only the two pictures, not the video page.
        assertEquals(2, fullPager.getAdapter().getCount());
        fullPager.setCurrentItem(1);
        full.get().onBackPressed();
        // Back sets the gallery's result, and its code and intent are delivered to the app as the
        // system would deliver them.
        shadowOf(app).receiveResult(gallery, shadowOf(full.get()).getResultCode(), shadowOf(full.get()).getResultIntent());
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, dots.getDrawnPage());

        // Recommend shares the title and the ad's link.
        root().findViewById(R.id.buttonleft).performClick();
        // The started intent is a chooser; the actual send intent travels in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Bavaria 30 Cruiser", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text ends with a line break and the ad's web page under the server's base URL, path
        // /web/1.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + server.baseUrl() + "/web/1"));

        // The video row plays the video in the device's player.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "player";
        player.activityInfo.name = "Player";
        Intent video = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=dQw4w9WgXcQ"));
        // Registering a resolver for the video intent lets the package manager find an app for it,
        // so the row can start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(video, player);
        tapText("Video");
        assertEquals(video.getData(), shadowOf(app).getNextStartedActivity().getData());

        // The phone asks, then dials.
        tapText("+41 791234567");
        assertEquals("Call this number?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The number is dialled without its space: +41 791234567 becomes tel:+41791234567.
        assertEquals("tel:+41791234567", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void detailHidesWhatTheAdLacks() {
        openAd("Bavaria 37");
        // With no pictures there is no pager at all, and with no video there is no Video row.
        assertNull(find(root(), ViewPager.class));
        assertNull(findText("Video"));
        assertNotNull(findText("Quai d'Ouchy 5, Lausanne"));
    }

    @Test
    public void catalogEntryHasNoContactButtonAndLeavesFavouritesByItsStar() {
        launch();
        // The quick-access item is fired on the home controller directly, not through a menu view.
        HomeViewController.getInstance()
                .onOptionsItemSelected(new RoboMenuItem(R.id.quickAccess));
        tapText("Boat catalog");
        tapText("Bavaria C42");
        waitFor("the entry's detail", () -> findText("Ad number") != null);
        // The centre contact button is hidden for catalog entries, while the right-hand star adds
        // the entry to favourites.
        assertFalse(root().findViewById(R.id.buttoncenter).isShown());
        root().findViewById(R.id.buttonright).performClick();
        app.onBackPressed();
        app.onBackPressed();
        idle();
        tapText("More");
        tapText("Favourites");
        waitForText("Bavaria C42");
        shown(R.id.adFavouritesIcon).performClick();
        // The star in the favourites list marks the favourite notsync_deleted rather than removing
        // its row.
        assertEquals("notsync_deleted", favourites().get(0).status);
    }

    @Test
    public void linkOpensTheWebViewAndViewLinkItsList() {
        openAd("Bavaria 30 Cruiser");
        tapText("Web page");
        assertEquals(server.baseUrl() + "/web/1", find(root(), WebView.class).getUrl());
        // A link to a scheme that no installed app opens leaves the page on show.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView page = find(root(), WebView.class);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:anna@example.com"));
        assertEquals(server.baseUrl() + "/web/1", page.getUrl());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        app.onBackPressed();
        idle();
        tapText("Same manufacturer");
        // Same manufacturer lists that maker's other ads and none from another maker.
        waitFor("the manufacturer's ads", () -> screenTexts().contains("Bavaria 37"));
        assertTrue(screenTexts().contains("Bavaria 32 Holiday"));
        assertFalse(screenTexts().contains("Hanse 388"));
    }

    @Test
    public void shakeOpensRandomAdsOnlyWhileTheSettingIsOn() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before launch so the app finds one when it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        launch();
        tapText("Search");
        // A shake on the Search tab opens a random ad's detail.
        shake();
        waitFor("a random ad", () -> findText("Ad number") != null);
        String first = adNumber();
        // Its star saves the ad shown.
        root().findViewById(R.id.buttonright).performClick();
        assertEquals(first, favourites().get(0).serverID);
        // On the detail screen each shake loads another random ad in place.
        for (int i = 0; i < 10 && adNumber().equals(first); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            shake();
            long end = System.currentTimeMillis() + 3000;
            waitFor("the random ad", () -> findText("Ad number") != null
                    && (!adNumber().equals(first) || System.currentTimeMillis() > end));
        }
        assertFalse(adNumber().equals(first));
        // Back from another app, the star still shows the ad on show.
        controller.pause().resume();
        idle();
        // The star saves the ad on show, not the first one.
        root().findViewById(R.id.buttonright).performClick();
        // A favourite must carry the number now on show, not just the first ad's.
        assertTrue(favourites().stream().anyMatch(favourite -> favourite.serverID.equals(adNumber())));

        CatalogAppDelegate.settings().setShakeEventOn(false);
        app.onBackPressed();
        idle();
        // With shake events off, the same shake, again over a second after the last, opens nothing
        // even after a second of real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shake();
        pause(1000);
        assertNull(findText("Ad number"));
    }

    @Test
    public void favouritesAreSavedSyncedAndListed() {
        launch();
        // A finger on the screen: lists keep no selected row, so a cell's star shows its own state.
        root().getViewRootImpl().touchModeChanged(true);
        ((EditText) root().findViewById(R.id.searchField)).setText("Bavaria 30 Cruiser");
        root().findViewById(R.id.searchButton).performClick();
        waitForText("Sorted by");
        // The cell star in the results stores a favourite in state notsync, not yet sent to the
        // server.
        shown(R.id.adFavouritesIcon).performClick();
        assertEquals("notsync", favourites().get(0).status);

        // The detail's star shows it and takes it away and back.
        tapText("Bavaria 30 Cruiser");
        waitFor("the ad's detail", () -> findText("Ad number") != null);
        View star = root().findViewById(R.id.buttonright);
        // The detail star is selected because the ad is already a favourite; a tap marks it
        // notsync_deleted.
        assertTrue(star.isSelected());
        star.performClick();
        assertEquals("notsync_deleted", favourites().get(0).status);
        // Removed, it shows no star on its detail opened again before the sync.
        app.onBackPressed();
        app.onBackPressed();
        idle();
        openAdFromHome("Bavaria 30 Cruiser");
        // star is the view found on the first opening, so this check relies on the detail screen
        // keeping its views across openings. Tapping it again adds the ad back, and the sync turns
        // it to state sync.
        assertFalse(star.isSelected());
        star.performClick();
        sync();
        waitFor("the synced favourite", () -> "sync".equals(favourites().get(0).status));

        app.onBackPressed();
        app.onBackPressed();
        idle();
        tapText("More");
        tapText("Favourites");
        // The favourites list shows the ad's description once it has loaded.
        waitForText("Well kept family cruiser");
        // Its star in the favourites list removes it; the sync removes it on the server too.
        shown(R.id.adFavouritesIcon).performClick();
        sync();
        // After the next sync the removed favourite is gone from the database entirely, and
        // reopening the screen shows No favourites.
        waitFor("the removed favourite", () -> favourites().isEmpty());
        app.onBackPressed();
        idle();
        tapText("Favourites");
        waitForText("No favourites");
    }

    @Test
    public void addressOpensTheMapWhoseMarkerGivesDirections() {
        openAd("Bavaria 30 Cruiser");
        tapText("Seestrasse 50, Zurich");
        // The map fragment is looked up with the id from the app module's R class.
        MapFragment map = (MapFragment) app.getFragmentManager().findFragmentById(com.renvofen.app.R.id.map);
        GoogleMap googleMap = map.getMap();
        Marker marker = googleMap.getMarkers().get(0);
        // The marker sits at the ad's coordinates with the address as its title, and the camera
        // zooms to 15.5.
        assertEquals(47.266, marker.getPosition().latitude, 1e-6);
        assertEquals(8.62, marker.getPosition().longitude, 1e-6);
        assertEquals("Seestrasse 50, Zurich", marker.getTitle());
        assertEquals(15.5f, googleMap.getCameraPosition().zoom, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A tap on the map starts a view intent whose data ends in daddr with the marker's
        // latitude and longitude.
        map.getView().performClick();
        Intent directions = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString().endsWith("daddr=47.266,8.62"));

        // The next ad's address moves the map to its own place.
        app.onBackPressed();
        app.onBackPressed();
        app.onBackPressed();
        idle();
        openAdFromHome("Bavaria 37");
        tapText("Quai d'Ouchy 5, Lausanne");
        // The newest marker is the last in the list, and the camera target must have moved to its
        // latitude.
        marker = googleMap.getMarkers().get(googleMap.getMarkers().size() - 1);
        assertEquals("Quai d'Ouchy 5, Lausanne", marker.getTitle());
        assertEquals(marker.getPosition().latitude, googleMap.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void contactSendsTheMessageToTheSellerAndCallIsLogged() throws Exception {
        // A phone whose SIM reports its line number can call.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("+41 791112233");
        launchAndLogin("Account", "ben@example.com", "secret2");
        tapText("Home");
        openAdFromHome("Bavaria 30 Cruiser");
        root().findViewById(R.id.buttoncenter).performClick();
        idle();
        // The form is titled with the seller and prefilled from the logged-in user.
        assertEquals("Anna Meier", ((TextView) root().findViewById(R.id.titleField)).getText().toString());
        assertEquals("Ben Huber", text(R.id.nameField));
        assertEquals("ben@example.com", text(R.id.emailField));
        assertEquals("1701234567", text(R.id.telephoneField));

        ((EditText) root().findViewById(R.id.messageField)).setText("Can I see it on Saturday? Trailer & cover = included? +41 79 555 01 00");
        root().findViewById(R.id.submitButton).performClick();
        waitFor("the thanks", () -> "Thank you".equals(dialogTitle()));
        assertNotNull(findText("Ad number"));
        // Logs in on the server as the seller; the (?s) pattern keeps only the token attribute's
        // value from the answer, whatever lines surround it.
        String token = serverCall("/api?method=login&email=anna@example.com&password=secret1", null).replaceAll("(?s).*token=\"([^\"]+)\".*", "$1");
        assertTrue(serverCall("/api?method=inquiries&ad=1", token).contains(">Can I see it on Saturday? Trailer &amp; cover = included? +41 79 555 01 00<"));

        root().findViewById(R.id.buttoncenter).performClick();
        idle();
        shown(R.id.callButton).performClick();
        // The confirm dialog is titled with the seller's number; its positive button starts
        // ACTION_CALL with the space removed.
        assertEquals("+41 791234567", dialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+41791234567", call.getDataString());
        // A second of real time lets the app's call log reach the server before the count is read.
        pause(1000);
        // The seed ad had no calls: the app's log makes this one the second.
        assertTrue(serverCall("/api?method=phonecall&ad=1", null).contains("calls=\"2\""));
    }

    @Test
    public void contactShowsTheServersRefusalOfAnEmptyMessage() {
        openAd("Bavaria 30 Cruiser");
        root().findViewById(R.id.buttoncenter).performClick();
        idle();
        ((EditText) root().findViewById(R.id.nameField)).setText("Dora");
        ((EditText) root().findViewById(R.id.emailField)).setText("dora@example.com");
        root().findViewById(R.id.submitButton).performClick();
        // The server, not the form, refuses the empty message: the Error title and the server's
        // text show, and the message field stays on screen.
        waitFor("the refusal", () -> "Error".equals(dialogTitle()));
        assertEquals("Please fill in: Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNotNull(root().findViewById(R.id.messageField));
        assertTrue(root().findViewById(R.id.messageField).isShown());
        // Without a line number (no SIM) the form offers no call.
        assertFalse(root().findViewById(R.id.callButton).isShown());
    }

    @Test
    public void anAdGoneSinceItWasListedShowsTheServersErrorAndNothingOfTheAdBefore() {
        launch();
        ((EditText) root().findViewById(R.id.searchField)).setText("Bavaria");
        root().findViewById(R.id.searchButton).performClick();
        tapText("Bavaria 37");
        // Opening another ad first leaves a loaded ad behind on the detail screen.
        waitForText("Quai d'Ouchy 5, Lausanne");
        app.onBackPressed();
        idle();
        // Ad 1 is removed on the server after it was listed, so tapping its row fetches an ad that
        // no longer exists.
        deleteAdOnTheServer("1", "anna@example.com", "secret1");
        tapText("Bavaria 30 Cruiser");
        waitFor("the error", () -> "Error".equals(dialogTitle()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("Ad not found"));
        // The loading overlay is gone, and the toolbar shares and contacts nothing of the ad before.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        root().findViewById(R.id.buttonleft).performClick();
        root().findViewById(R.id.buttoncenter).performClick();
        idle();
        // After the error neither share nor contact starts anything, and the detail screen stays
        // in place.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shown() instanceof AdDetailViewController);
    }

    /** Launches the app, then opens the ad from Home. */
    private void openAd(String title) {
        launch();
        openAdFromHome(title);
    }

    /** Searches the title from Home and taps the ad in the results. */
    private void openAdFromHome(String title) {
        ((EditText) root().findViewById(R.id.searchField)).setText(title);
        // Precondition: Home's search field is on screen. The detail counts as open once the Ad
        // number label shows.
        root().findViewById(R.id.searchButton).performClick();
        tapText(title);
        waitFor("the ad's detail", () -> findText("Ad number") != null);
    }

    /** Launches the app and logs in on the Account tab. */

    private void shake() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Sends one accelerometer reading of (30, 0, 9.8), about 31.6 m/s² in magnitude and over
        // three times gravity alone, stamped with the current nanosecond time.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setTimestamp(System.nanoTime()).setValues(new float[] {30f, 0f, 9.8f}).build());
        idle();
    }

    /** The shown ad's number: the text after the "Ad number" label. */
    private String adNumber() {
        List<String> texts = screenTexts();
        // Callers wait for the label first; without it, indexOf gives -1 and the first text on
        // screen would be returned.
        return texts.get(texts.indexOf("Ad number") + 1);
    }

    /** The periodic sync's next run, 40 s on. */
    private void sync() {
        // Moves the main looper's clock 41 s on, one second past the period, so the due run fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
    }

    private List<Favourite> favourites() {
        List<Favourite> all = new ArrayList<Favourite>();
        // Flattens the favourites of every mode into one list; the map's iteration order decides
        // which comes first.
        for (List<Favourite> mode : CatalogAppDelegate.db().favourites().values()) {
            all.addAll(mode);
        }
        return all;
    }

    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog still gives its title, and a null title becomes the string "null".
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    /** The shown view with this id, once a list has laid it out. */
    private View shown(int id) {
        // Waits until a laid-out view with the id is on show, then returns the first such view.
        waitFor("a shown view " + id, () -> shownViews(View.class).stream().anyMatch(view -> view.getId() == id));
        return shownViews(View.class).stream().filter(view -> view.getId() == id).findFirst().get();
    }

    private void pause(long millis) {
        try {
            // Sleeps in real time for background work, then idles the main looper so posted
            // results are handled; an interrupt is flagged again rather than lost.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idle();
    }

    private String text(int id) {
        return ((EditText) root().findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that may return the starting view itself. Children are searched in
        // order, and null means no match anywhere below.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
