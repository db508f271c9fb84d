/*
 * Launches the catalog app against the stub server and drives its screens by taps and typing,
 * checking what shows. It covers the start-up data and tab navigation, the sideways top-ads strip,
 * keyword, quick-access, advanced and catalog searches, the result grid's zoom, sort, paging and
 * favourite star, error handling, and the search history. Each test calls launch and then reads
 * the screen through the base class helpers, so counts and titles follow the data in
 * stubs/server/data. Searches are checked both through the grid and through the History entries
 * returned by loggedInUser(), one per search.
 */
package com.renvofen.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.entities.World;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.catalog.dao.History;
import com.renvofen.catalog.ui.homeview.HomeViewController;
import com.renvofen.catalog.ui.loginview.LoginViewController;
import com.renvofen.catalog.ui.moreview.HistSearchViewController;
import com.renvofen.catalog.ui.moreview.MoreViewController;
import com.renvofen.catalog.ui.searchview.SearchViewController;
import com.renvofen.utilities.android.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 0-6, 14 and 35: start-up, home, quick access, searches, result lists and history. */
public class BrowseSearchTest extends AppTestBase {

    /**
     * Uses the home screen's own field and button rather than type, so no editor action is sent;
     * the button click alone starts the search.
     */
    private void searchFromHome(String keyword) {
        ((EditText) root().findViewById(R.id.searchField)).setText(keyword);
        root().findViewById(R.id.searchButton).performClick();
        idle();
    }

    /**
     * Unlike searchFromHome, this commits the keyword with the Done action on the search form's
     * value field.
     */
    private void typeKeyword(String keyword) {
        EditText field = (EditText) root().findViewById(R.id.viewValueTextField);
        field.requestFocus();
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /**
     * A history title joins mode and keyword, for example src|boesch after a home search for
     * boesch.
     */
    private List<String> historyTitles() {
        List<String> titles = new ArrayList<String>();
        for (History history : app.loggedInUser().historySearchesAll()) {
            titles.add(history.title);
        }
        return titles;
    }

    @Test
    public void startUpFillsWorldAndTheTabsPushAndPop() {
        launch();
        World world = app.getWorld();
        // launch does not wait for these lists, so they are awaited here before any counts are
        // checked.
        waitFor("reference files", () -> world.manufacturers.size() == 9 && world.dealers().size() == 4
                && world.regions().size() == 7 && world.getCountry("US") != null);
        assertEquals(4, world.categories().size());
        assertEquals(3, world.currencies.size());
        assertEquals("41", world.getCountry("CH").callingCode);
        // Compared with LocalizedString's result, so the check holds in whatever language file was
        // loaded.
        assertEquals(AppDelegate.LocalizedString("Keyword"), ((EditText) root().findViewById(R.id.searchField)).getHint().toString());
        assertTrue(shown() instanceof HomeViewController);
        assertEquals("Quick access", shadowOf(app).getOptionsMenu().findItem(R.id.quickAccess).getTitle().toString());

        // A guest is sent to the login screen from both Sell and Account.
        tapText("Sell");
        assertTrue(shown() instanceof LoginViewController);
        tapText("Account");
        assertTrue(shown() instanceof LoginViewController);
        tapText("More");
        tapText("History");
        assertTrue(shown() instanceof HistSearchViewController);
        // android.R.id.home is the action bar's up button; it pops back one screen, as Back does a
        // few steps later.
        app.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertTrue(shown() instanceof MoreViewController);
        tapText("History");
        app.onBackPressed();
        idle();
        assertTrue(shown() instanceof MoreViewController);
        tapText("Search");
        assertTrue(shown() instanceof SearchViewController);
        // buttonleft on the search form returns to home.
        root().findViewById(R.id.buttonleft).performClick();
        idle();
        assertTrue(shown() instanceof HomeViewController);
        // Each shown screen is listed once, however often it showed before.
        List<AppFragment> active = AppFragment.getActiveFragments();
        // A set drops duplicates, so equal sizes mean no fragment appears twice in the active
        // list.
        assertEquals(new java.util.HashSet<AppFragment>(active).size(), active.size());
    }

    @Test
    public void topAdsStripScrollsSidewaysAndOpensTheTappedAd() {
        launch();
        HorizontalListView strip = (HorizontalListView) root().findViewById(R.id.topAdsList);
        // Waits until more than one cell is laid out and every cell whose ad has a thumbnail shows
        // a drawable; ads without a thumbnail pass as they are.
        waitFor("thumbnails", () -> {
            boolean shown = strip.getChildCount() > 1;
            for (int i = 0; i < strip.getChildCount(); i++) {
                View cell = strip.getChildAt(i);
                shown &= ((Ad) strip.getAdapter().getItem(strip.getPositionForView(cell))).getThumbnail() == null
                        || ((ImageView) cell.findViewById(R.id.adIcon)).getDrawable() != null;
            }
            return shown;
        });
        assertEquals(6, strip.getAdapter().getCount());
        // The first cell's left edge before the drag is the reference for the scroll.
        int left = strip.getChildAt(0).getLeft();
        // A drag from x 300 to 240 in two 30-pixel moves at mid height, then release; afterwards
        // the first cell must sit further left.
        touch(strip, MotionEvent.ACTION_DOWN, 300, strip.getHeight() / 2f);
        touch(strip, MotionEvent.ACTION_MOVE, 270, strip.getHeight() / 2f);
        touch(strip, MotionEvent.ACTION_MOVE, 240, strip.getHeight() / 2f);
        touch(strip, MotionEvent.ACTION_UP, 240, strip.getHeight() / 2f);
        assertTrue(strip.getChildAt(0).getLeft() < left);

        // A tap anywhere on a cell, its top corner too, opens its ad.
        View cell = strip.getChildAt(1);
        String title = ((TextView) cell.findViewById(R.id.adTitle)).getText().toString();
        // Ten pixels in from the cell's right and top edges, near its top right corner.
        touch(strip, MotionEvent.ACTION_DOWN, cell.getRight() - 10, cell.getTop() + 10);
        touch(strip, MotionEvent.ACTION_UP, cell.getRight() - 10, cell.getTop() + 10);
        // The detail screen is recognised by home having gone and the cell's title showing.
        waitFor("detail", () -> !(shown() instanceof HomeViewController) && findText(title) != null);
    }

    @Test
    public void homeKeywordListsItsMatchesAndIsKeptInTheHistory() {
        launch();
        // Matching ignores case: the keyword boesch must find three titles starting with Boesch.
        searchFromHome("boesch");
        List<String> titles = results();
        assertEquals(3, titles.size());
        for (String title : titles) {
            assertTrue(title, title.startsWith("Boesch"));
        }
        assertEquals(1, historyTitles().size());
        assertEquals("src|boesch", historyTitles().get(0));

        app.onBackPressed();
        idle();
        // An empty keyword lists more than those three ads but adds no history entry, so the count
        // stays at one.
        searchFromHome("");
        assertTrue(results().size() > 3);
        assertEquals(1, historyTitles().size());
    }

    @Test
    public void quickAccessEntryOpensItsListAndClosesTheMenu() {
        launch();
        // The menu item is sent to the home controller directly, which opens the sliding menu of
        // quick access entries.
        HomeViewController.getInstance().onOptionsItemSelected(new RoboMenuItem(R.id.quickAccess));
        idle();
        assertTrue(app.getSlidingMenu().isMenuShowing());
        tapText("Dinghies");
        List<String> titles = results();
        // Choosing an entry closes the menu as its list opens; the list holds dinghies and no
        // other boats.
        assertFalse(app.getSlidingMenu().isMenuShowing());
        assertTrue(titles.contains("Laser Pico"));
        assertFalse(titles.contains("Hanse 388"));
    }

    @Test
    public void advancedSearchListsWhatMatchesAndTheFormClears() {
        launch();
        tapText("Search");
        tapText("More options");
        tapText("Category");
        tapText("Sailing boats");
        tapText("Manufacturer");
        tapText("Hanse");
        // buttoncenter runs the search built from the chosen category and manufacturer.
        root().findViewById(R.id.buttoncenter).performClick();
        idle();
        List<String> titles = results();
        assertEquals(3, titles.size());
        for (String title : titles) {
            assertTrue(title, title.startsWith("Hanse"));
        }
        assertEquals(1, historyTitles().size());

        app.onBackPressed();
        idle();
        // buttonright clears the form: neither choice shows any more, and the search that follows
        // lists more than the three Hanse ads.
        root().findViewById(R.id.buttonright).performClick();
        idle();
        assertNull(findText("Hanse"));
        assertNull(findText("Sailing boats"));
        root().findViewById(R.id.buttoncenter).performClick();
        idle();
        assertTrue(results().size() > 3);
        // The empty search again leaves the history at one entry.
        assertEquals(1, historyTitles().size());
    }

    @Test
    public void resultListZoomsSortsPagesStarsAndOpensAnAd() {
        launch();
        searchFromHome("");
        results();
        // Each zoom button sets the grid's columns and stores the choice in settings as the
        // default result view, e.g. adsZoomLevel1 gives one column and the value single.
        root().findViewById(R.id.adsZoomLevel1).performClick();
        idle();
        assertEquals(1, grid().getNumColumns());
        assertEquals("single", CatalogAppDelegate.settings().defaultSearchResultViewValue());
        root().findViewById(R.id.adsZoomLevelDetails).performClick();
        idle();
        assertEquals("Details", grid().getChildAt(0).getTag());
        assertEquals("detail", CatalogAppDelegate.settings().defaultSearchResultViewValue());
        root().findViewById(R.id.adsZoomLevel2).performClick();
        idle();
        assertEquals(2, grid().getNumColumns());

        // The next page, asked for as the list nears its end, is dropped when the sort changes.
        grid().getAdapter().getView(grid().getCount() - 1, null, grid());
        root().findViewById(R.id.sortIcon).performClick();
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        // The ad sort dialog offers seven orders; after item 2 the label Price High must show and
        // the list must restart from Sealine F42.
        assertEquals(7, sort.getListView().getCount());
        shadowOf(sort).clickOnItem(2);
        waitFor("sorted", () -> findText(AppDelegate.LocalizedString("Price High")) != null);
        waitFor("first page", () -> results().contains("Sealine F42"));
        assertEquals("Sealine F42", results().get(0));

        grid().setSelection(grid().getCount() - 1);
        // Each pass selects the last row again, so pages keep being requested until all thirty ads
        // are in; the distinct count then shows no page was added twice.
        waitFor("every page", () -> { grid().setSelection(grid().getCount() - 1); return grid().getCount() == 30; });
        assertEquals(30, results().stream().distinct().count());

        grid().setSelection(0);
        idle();
        View cell = grid().getChildAt(0);
        Ad ad = (Ad) grid().getAdapter().getItem(0);
        // Tapping the star records the ad as a favourite of the ads kind for the current user,
        // with no login in this test.
        cell.findViewById(R.id.adFavouritesIcon).performClick();
        assertTrue(CatalogAppDelegate.appDelegate().loggedInUser().isFavouriteAdID(ad.getAdID(), "ads"));
        grid().performItemClick(cell, 0, 0);
        // grid() returning null shows that the detail screen has replaced the result list.
        waitFor("detail", () -> findText(ad.getTitle()) != null && grid() == null);
    }

    @Test
    public void resultListShowsTheServersErrorAndALostConnection() {
        launch();
        // The result screen is pushed by hand with the parameters id=999, which the server answers
        // with the message Ad not found, shown in an alert.
        AppFragment fragment = app.getViewFragment("AdsViewController");
        fragment.cleanExtra();
        fragment.putExtra("parameters", "id=999");
        fragment.invalidate();
        AppDelegate.ui().pushAppFragment(fragment, true);
        waitFor("error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Ad not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clearing the shadow's dialog record means the later check sees only the dialog raised
        // after the server stops.
        ShadowAlertDialog.reset();
        app.onBackPressed();
        idle();

        searchFromHome("hanse");
        results();
        // With the server stopped, the next sort request fails; the app returns to home with a
        // dialog titled with the no_connection text.
        server.stop();
        root().findViewById(R.id.sortIcon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("no connection", () -> shown() instanceof HomeViewController);
        assertEquals(AppDelegate.LocalizedString("no_connection"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void catalogSearchListsCatalogEntriesWithItsOwnSorts() {
        launch();
        tapText("Search");
        // Tapping the mode label switches from ads to catalog mode, after which the form shows the
        // catalog label.
        tapText(AppDelegate.LocalizedString("mode_ads"));
        waitForText(AppDelegate.LocalizedString("mode_catalog"));
        typeKeyword("bavaria");
        root().findViewById(R.id.buttoncenter).performClick();
        idle();
        assertEquals(2, results().size());
        assertNotNull(findText("Bavaria"));
        root().findViewById(R.id.sortIcon).performClick();
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        // Catalog mode has its own three sorts; after item 1 the loadesc label shows and Bavaria
        // C42 comes first.
        assertEquals(3, sort.getListView().getCount());
        shadowOf(sort).clickOnItem(1);
        waitFor("longest first", () -> findText(AppDelegate.LocalizedString("loadesc")) != null && grid().getCount() == 2);
        assertEquals("Bavaria C42", results().get(0));
        // The history entry records that the search ran in catalog mode.
        assertEquals("catalog", app.loggedInUser().historySearchesAll().iterator().next().mode);
    }

    @Test
    public void historyReRunsStoresEditsAndDeletesSearches() {
        launch();
        tapText("More");
        tapText("History");
        // With no search yet, the history screen shows its empty text.
        waitForText(AppDelegate.LocalizedString("No History"));
        app.onBackPressed();
        tapText("Home");
        searchFromHome("boesch 750");
        results();
        app.onBackPressed();
        idle();
        tapText("More");
        tapText("History");
        // A search made this session is grouped under Today; tapping it runs it again, with one
        // result.
        assertNotNull(findText(AppDelegate.LocalizedString("Today")));
        tapText("boesch 750");
        assertEquals(1, results().size());
        app.onBackPressed();
        idle();

        // Storing marks the entry on screen and sets isStored on the first History entry.
        root().findViewById(R.id.histStore).performClick();
        idle();
        assertNotNull(findText(AppDelegate.LocalizedString("Stored")));
        assertTrue(app.loggedInUser().historySearchesAll().iterator().next().isStored);

        // Edit opens the search form with the entry's keyword in its value field.
        root().findViewById(R.id.histEdit).performClick();
        idle();
        assertEquals("boesch 750", ((EditText) root().findViewById(R.id.viewValueTextField)).getText().toString());
        app.onBackPressed();
        idle();

        // Delete empties the history, and the empty text shows again.
        root().findViewById(R.id.histDelete).performClick();
        idle();
        assertTrue(historyTitles().isEmpty());
        assertNotNull(findText(AppDelegate.LocalizedString("No History")));
    }
}
