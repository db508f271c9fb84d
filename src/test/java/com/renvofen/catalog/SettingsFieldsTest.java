/*
 * Drives the app through Robolectric by tapping the texts its screens show, and checks that
 * settings and the language survive a relaunch, that favourite pickers star entries in the DB and
 * fill their field, and that the search, sell and QR editors show and submit what was set. Each
 * test starts with launch() and lets queued main-thread work run through idle() or waitFor before
 * it asserts. The helpers read a form cell's shown value next to its label (valueOf), climb from a
 * title to its picker row (row, rows), and drive a text editor, a picker wheel or the scanner the
 * way a user would.
 */
package com.renvofen.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.favourites.AppFavouritesViewCell;

import com.google.zxing.client.android.CaptureActivity;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** App settings and language, the favourite pickers and the form-field editors. */
public class SettingsFieldsTest extends AppTestBase {

    @Test
    public void settingsAreKeptAcrossLaunchesAndALanguageSwitchShowsTheServersTexts() {
        launch();
        // Removing ad 1 before the switch lets the later count of five top ads show a list fetched
        // anew, not one kept from before.
        deleteAdOnTheServer("1", "anna@example.com", "secret1");
        openSettings("More", "Stay logged in");
        // These taps turn shake-to-search off and choose the Details results view; stay-logged-in
        // is left on, and the relaunch below reads all three back.
        tapText("Shake to search");
        tapText("Results view");
        tapText("Details");
        tapText("Language");
        tapText("Deutsch");
        waitForText("Deutsch");
        app.onBackPressed();
        // The server's German strings and files, on the screens that show again and on the tabs.
        waitForText("Favoriten");
        tapText("Start");
        waitForText("Top-Inserate");
        // The top ads come again from the server, which lists the deleted one no more.
        waitFor("top ads", () -> ((android.widget.AdapterView<?>) root().findViewById(R.id.topAdsList)).getAdapter().getCount() == 5);

        // Destroying the activity and launching anew leaves only what the app stored, so every
        // value asserted below must have been persisted.
        controller.pause().stop().destroy();
        launch();
        waitForText("Mehr");
        assertEquals("chde", AppDelegate.language().getCurrentLanguage());
        openSettings("Mehr", "Angemeldet bleiben");
        assertEquals("OFF", valueOf("Schütteln zum Suchen"));
        assertEquals("ON", valueOf("Angemeldet bleiben"));
        assertEquals("Details", valueOf("Ergebnisansicht"));
        assertEquals("Deutsch", valueOf("Sprache"));
    }

    @Test
    @Config(qualifiers = "de-rCH")
    public void theDevicesLanguageIsPickedAmongTheSupportedOnes() {
        launch();
        // The device locale is German for Switzerland, yet the picked language is the plain de
        // code, not the code that the Deutsch choice stores in the test above.
        assertEquals("de", AppDelegate.language().getCurrentLanguage());
        waitForText("Start");
    }

    @Test
    public void favouritePickersKeepStarsInTheDbAndSetTheField() {
        launch();
        tapText("Search");
        tapText("Regions");
        // "Regions" on a country row opens its regions.
        row("Switzerland").findViewById(com.renvofen.app.R.id.selectAny).performClick();
        idle();
        row("Lake Geneva").findViewById(com.renvofen.app.R.id.favourite).performClick();
        idle();
        // The DB keeps the starred region by its id, not by its title.
        assertTrue(CatalogAppDelegate.db().favouritesRegions().contains("r2"));
        assertEquals(2, rows("Lake Geneva"));
        tapText("Lake Geneva");
        assertEquals("Lake Geneva", valueOf("Regions"));

        tapText("More options");
        tapText("Manufacturer");
        row("Hanse").findViewById(com.renvofen.app.R.id.favourite).performClick();
        idle();
        assertTrue(CatalogAppDelegate.db().favouritesManufacturers().contains("m3"));
        tapText("Hanse");
        assertEquals("Hanse", valueOf("Manufacturer"));

        // "Clear" empties the field.
        tapText("Lake Geneva");
        shadowOf(app).clickMenuItem(com.renvofen.app.R.id.cleanSelection);
        idle();
        // valueOf gives null for an empty value text, so null here means the field was emptied,
        // not that its cell went away.
        assertNull(valueOf("Regions"));
    }

    @Test
    public void searchFormEditorsShowAndSubmitTheValuesSet() {
        launch();
        tapText("Search");
        tapText("Category");
        // Its option with an empty colour shows in black.
        assertEquals(Color.BLACK, findText("Sailing boats").getCurrentTextColor());
        tapText("Sailing boats");
        assertEquals("Sailing boats", valueOf("Category"));
        tapText("Price");
        setText(com.renvofen.builder.R.id.textFrom, "40000");
        setText(com.renvofen.builder.R.id.textTo, "100000");
        tapText("Save");
        assertEquals("40000 - 100000 CHF", valueOf("Price"));
        tapText("More options");
        tapText("Year");
        setText(com.renvofen.builder.R.id.textFrom, "2008");
        tapText("Save");
        // With only the lower bound set, the field shows a greater-than sign before that bound
        // instead of a range.
        assertEquals("> 2008", valueOf("Year"));
        root().findViewById(R.id.buttoncenter).performClick();
        idle();
        // Sailing boats of 40000 to 100000 CHF from 2008 on.
        waitForText("Bavaria 37");
        assertNotNull(findText("Hanse 315"));
        assertNull(findText("Hanse 342"));
        assertNull(findText("Bavaria 30 Cruiser"));
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void sellFormEditorsShowAndSubmitTheValuesSet() throws Exception {
        launchAndLogin("Sell", "anna@example.com", "secret1");
        tapText("Motor boats");
        edit("Title", "Sunny Days 640");
        edit("Description", "Fast cabin boat.");
        edit("Year", "2015");
        assertEquals("2015", valueOf("Year"));
        tapText("Region");
        tapText("Switzerland");

        // Price and telephone: the currency and calling code are picked on the wheel.
        tapText("Price");
        // Tapping the shown currency opens a picker wheel; pickOnWheel saves the choice, and
        // edit(null, ...) then fills the amount field that is shown next.
        tapText("CHF");
        pickOnWheel("EUR");
        edit(null, "25000");
        assertEquals("€25,000", valueOf("Price"));
        tapText("Telephone");
        tapText("+41");
        pickOnWheel("+49");
        edit(null, "301234567");
        assertEquals("+49 301234567", valueOf("Telephone"));

        tapText("Built");
        ((NumberPicker) root().findViewById(com.renvofen.builder.R.id.pickerFrom)).setValue(4);
        ((NumberPicker) root().findViewById(com.renvofen.builder.R.id.pickerTo)).setValue(2008 - 1900);
        tapText("Save");
        assertEquals("05.2008", valueOf("Built"));
        tapText("Equipment");
        tapText("Radar");
        tapText("Heating");
        tapText("Save");
        assertEquals("2", valueOf("Equipment"));
        tapText("Engine");
        // One step to the right raises the engine count from 1 to 2, which the shown value puts
        // before the power.
        root().findViewById(com.renvofen.utilities.R.id.stepperRight).performClick();
        edit(null, "220");
        assertEquals("2 x 220", valueOf("Engine"));
        tapText("Dealer");
        tapText("Bodensee Yachten GmbH");
        assertEquals("Bodensee Yachten GmbH", valueOf("Dealer"));
        root().findViewById(R.id.buttoncenter).performClick();
        waitForText("Next");

        // The server keeps what the editors submitted: its edit form comes back filled with it.
        String token = CatalogAppDelegate.appDelegate().loggedInUser().getUserPassToken();
        // The regex finds the new ad in the account listing by its title and captures its numeric
        // id for the edit-form call.
        Matcher id = Pattern.compile("advert id=\"(\\d+)\"[^>]*><fields><field id=\"title\">Sunny Days 640<")
                .matcher(serverCall("/api?lang=en&method=account", token));
        assertTrue(id.find());
        String form = serverCall("/api?lang=en&method=editlisting&ad=" + id.group(1), token);
        // Each fragment checks one field as the server stored it: the built value as year then
        // month, the engine as count and power joined by a comma, the dealer as an id rather than
        // its name, and unchecked equipment without the selected attribute.
        for (String value : new String[] {"currency=\"EUR\" id=\"price\" label=\"Price\" required=\"true\" type=\"price\">25000<",
                "countrycode=\"DE\" id=\"phone\" label=\"Telephone\" type=\"phone\">301234567<", "type=\"num\">2015<", ">200805<",
                "<option value=\"autopilot\">", "<option selected=\"selected\" value=\"radar\">",
                "<option selected=\"selected\" value=\"heating\">", ">2,220<", ">d3<"}) {
            assertTrue(value + " in " + form, form.contains(value));
        }
    }

    /** Opens the text editor of the field with this label (null: the one shown), types, saves. */
    private void edit(String label, String text) {
        if (label != null) {
            tapText(label);
        }
        // The first shown EditText takes the text; with several on screen, the order of shownViews
        // decides which one.
        shownViews(EditText.class).get(0).setText(text);
        tapText("Save");
    }

    /** Taps the wheel's row that shows this text, then the wheel's Save. */
    private void pickOnWheel(String text) {
        ViewGroup wheel = (ViewGroup) root().findViewById(com.renvofen.app.R.id.pickerView);
        View row = findText(text);
        // Climbs from the text view to the wheel's direct child, the row whose bounds are in the
        // wheel's own coordinates.
        while (row.getParent() != wheel) {
            row = (View) row.getParent();
        }
        // Aims at the row's vertical centre: a row at top 96 with height 48 is hit at y 120.
        float y = row.getTop() + row.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        idle();
        ((View) wheel.getParent()).findViewById(com.renvofen.app.R.id.saveButton).performClick();
        idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void theQrFieldScansAnAdsCodeThatTheSearchFinds() {
        launch();
        tapText("Search");
        tapText("More options");
        tapText("QR code");
        Intent scan = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("QR_CODE_MODE", scan.getStringExtra("SCAN_MODE"));
        // A cancelled scan changes nothing; the code printed on an ad, its web address, fills the field.
        scan(scan);
        assertNull(valueOf("QR code"));
        // putExtra changes the same intent and returns it, so the second scan runs with a
        // SCAN_RESULT extra.
        scan(scan.putExtra("SCAN_RESULT", server.baseUrl() + "/web/2"));
        assertEquals(server.baseUrl() + "/web/2", valueOf("QR code"));
        root().findViewById(R.id.buttoncenter).performClick();
        assertEquals(Arrays.asList("Bavaria 37"), results());
    }

    /** Runs the scanner with this intent and hands its answer to the app. */
    private void scan(Intent intent) {
        // setup() takes the scanner through its start lifecycle; its result code and result intent
        // are then handed to the app as the answer to this same request intent.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        shadowOf(app).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    private void setText(int id, String text) {
        ((TextView) root().findViewById(id)).setText(text);
    }

    /**
     * The tab label and the stay-logged-in text are passed in, so the helper serves in either
     * language.
     */
    private void openSettings(String moreTab, String stayLoggedIn) {
        tapText(moreTab);
        shadowOf(app).clickMenuItem(R.id.settings);
        idle();
        waitForText(stayLoggedIn);
    }

    /** The shown value of the form cell with this label, or null when it shows none. */
    private String valueOf(String label) {
        // The label's parent is taken as the cell, and the children after the label are scanned
        // for the first shown TextView, whose text is the value.
        ViewGroup cell = (ViewGroup) findText(label).getParent();
        for (int i = cell.indexOfChild(findText(label)) + 1; i < cell.getChildCount(); i++) {
            View child = cell.getChildAt(i);
            if (child instanceof TextView && child.isShown()) {
                CharSequence text = ((TextView) child).getText();
                // The first shown text view decides even when it is empty, so an empty one gives
                // null instead of a later view's text.
                return text.length() > 0 ? text.toString() : null;
            }
        }
        return null;
    }

    /** The picker row with this title. */
    private View row(String title) {
        View view = findText(title);
        // Climbs parents until a favourites cell; if there is none, the climb reaches a parent
        // that is not a View and the cast throws.
        while (!(view instanceof AppFavouritesViewCell)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** How many picker rows show this title (a favourite shows in its section and in Favourites). */
    private int rows(String title) {
        int count = 0;
        ViewGroup list = (ViewGroup) row(title).getParent();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof AppFavouritesViewCell
                    && title.contentEquals(((TextView) child.findViewById(com.renvofen.app.R.id.title)).getText())) {
                count++;
            }
        }
        return count;
    }
}
