/*
 * End-to-end Robolectric tests of the selling flows. Each logs in through the UI, then creates,
 * lists, edits, leaves, reorders, activates or deletes ads, or adds, turns or deletes their
 * pictures. The helpers work by visible text: tapOptions climbs from a title to its My ads row,
 * and chooseItem picks a dialog item by label. fillText types through a field's editor screen, and
 * backToTab presses back, accepting any showing dialog, until the tab bar shows. The tests rely on
 * the account's ads and pictures as the server returns them, such as Bavaria 30 Cruiser with two
 * pictures; native graphics let imageFile write real PNG files of given sizes.
 */
package com.renvofen.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.renvofen.catalog.entities.Picture;
import com.renvofen.catalog.ui.sellview.PictureViewCell;
import com.renvofen.utilities.android.AppBaseAdapter;

/** Jobs 20 to 26: selling an ad, its pictures, payment, invoice and deletion, as a user runs them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2400dp")
public class SellTest extends AppTestBase {

    @Test
    public void sellListsCategoriesAndSavesANewAdThatASearchFinds() {
        launchAndLogin("Sell", "anna@example.com", "secret1");
        GridView categories = (GridView) root().findViewById(R.id.gridView);
        // Waits for four category cells and for the fourth cell's icon to have a drawable, so the
        // images have loaded too.
        waitFor("category icons", () -> categories.getChildCount() == 4
                && ((ImageView) categories.getChildAt(3).findViewById(R.id.adIcon)).getDrawable() != null);
        tapText("Motor boats");
        waitForText("Title");
        fillText("Title", "Sunny Days 640");
        // Saving with only a title must fail: one alert names the missing price and the Price
        // label turns red.
        tapCenterButton();
        AlertDialog errors = waitForDialog();
        assertTrue(shadowOf(errors).getMessage().toString().contains("Price is required"));
        assertEquals(1, alertsShown());
        assertEquals(Color.RED, findText("Price").getCurrentTextColor());
        errors.dismiss();

        fillText("Price", "25000");
        fillText("Description", "Fast cabin boat.");
        // The region is picked by tapping the country name in the region editor.
        tapText("Region");
        tapText("Switzerland");
        tapCenterButton();
        waitForText("Next");
        // Saved, it waits inactive and offline until its invoice is ordered.
        backToTab("Account");
        tapText("Your ads");
        waitForText("Inactive");
        // A direct server search for sunny finds nothing while the ad is inactive.
        assertTrue(serverCall("/api?method=ads&src=sunny", null).contains("count=\"0\""));
        myAdAction("Sunny Days 640", "Activate");
        // The activation flow shows the duration screen, then the address screen showing
        // Seestrasse 1, then a dialog.
        waitForText("30 days");
        tapCenterButton();
        waitForText("Seestrasse 1");
        tapCenterButton();
        waitForDialog().dismiss();

        backToTab("Home");
        ((EditText) root().findViewById(R.id.searchField)).setText("Sunny Days 640");
        root().findViewById(R.id.searchButton).performClick();
        waitForText("CHF 25'000");
        assertNotNull(findText("Sunny Days 640"));
    }

    @Test
    public void myAdsListsTheAccountsAdsWithTheirActions() {
        openMyAds();
        assertNotNull(findText("Sealine F42"));
        // Laser Pico is not one of this account's ads.
        assertNull(findText("Laser Pico"));
        tapOptions("Bavaria 30 Cruiser");
        // The options dialog lists the actions in this order, with the inquiry count in its label.
        assertEquals(Arrays.asList("Show", "Edit", "Pictures", "Activate", "Inquiries (1)", "Delete", "Web page"),
                itemsOfLatestDialog());
        chooseItem("Show");
        waitFor("detail", () -> screenTexts().contains("Ad number"));
        assertNotNull(findText("Roomy sailing yacht with two cabins, new sails 2021, ready to sail."));
    }

    @Test
    public void editShowsTheStoredValuesAndSavesTheChanges() {
        openMyAds();
        myAdAction("Beneteau Oceanis 38", "Edit");
        // Waits for the stored description, then checks the stored title and telephone.
        waitForText("Bright saloon, electric winch, bow thruster.");
        assertNotNull(findText("Beneteau Oceanis 38"));
        assertNotNull(findText("+41 791234567"));
        fillText("Title", "Beneteau Oceanis 38 Deluxe");
        // The price keeps the ad's currency, whatever the currency wheel showed last.
        fillText("Price", "110000");
        tapCenterButton();
        waitForText("Add picture");
        backToTab("Account");
        tapText("Your ads");
        waitForText("Beneteau Oceanis 38 Deluxe");
        // The price is saved in the ad's own currency, EUR, with grouped digits.
        assertNotNull(findText("EUR 110'000"));

        // A currency and a telephone country that the app's lists lack: the price keeps its own
        // currency, the telephone saves as it is, and its calling-code wheel opens and picks one.
        myAdAction("Laser Bahia", "Edit");
        waitForText("Room for four, gennaker and trailer.");
        fillText("Price", "4500");
        // The telephone editor is first opened and saved untouched, so the unchanged value must
        // save as it is.
        tapText("Telephone");
        root().findViewById(R.id.saveButton).performClick();
        idle();
        tapText("Telephone");
        // Reopened, its currency button shows the calling-code wheel in the layer view. Saving the
        // wheel, then the editor, gives the number checked below.
        root().findViewById(R.id.currencyButton).performClick();
        idle();
        View wheel = root().findViewById(R.id.layer);
        assertTrue(wheel.isShown());
        wheel.findViewById(R.id.saveButton).performClick();
        root().findViewById(R.id.saveButton).performClick();
        idle();
        assertNotNull(findText("+43 791234567"));
        tapCenterButton();
        waitForText("Add picture");
        backToTab("Account");
        tapText("Your ads");
        // The price kept its GBP currency.
        waitForText("GBP 4'500");
    }

    @Test
    public void leavingAChangedAdAsksFirstAndKeepsTheStoredAd() {
        openMyAds();
        myAdAction("Sealine F42", "Edit");
        waitForText("Three cabins, generator, air conditioning.");
        fillText("Title", "Sealine F42 Fly");
        // With a changed title, back asks first, and the negative button stays on the form with
        // the typed title.
        app.onBackPressed();
        waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(findText("Sealine F42 Fly"));
        // The positive button leaves, and the list shows the stored title, not the typed one.
        app.onBackPressed();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText("Beneteau Antares 7");
        assertNotNull(findText("Sealine F42"));
        assertNull(findText("Sealine F42 Fly"));
        // The next form, with nothing typed, closes without asking.
        myAdAction("Sealine F42", "Edit");
        waitForText("Three cabins, generator, air conditioning.");
        app.onBackPressed();
        // No dialog this time: waiting for another list row proves the form closed at once.
        waitForText("Beneteau Antares 7");
    }

    @Test
    public void picturesAreAddedFromGalleryAndCameraTurnedAndDeleted() throws Exception {
        openMyAds();
        myAdAction("Bavaria 30 Cruiser", "Pictures");
        // The ad starts with two pictures.
        waitFor("pictures", () -> shownViews(PictureViewCell.class).size() == 2);

        tapText("Add picture");
        chooseItem("Select picture");
        ShadowActivity.IntentForResult gallery = shadowOf(app).getNextStartedActivityForResult();
        // A picture whose file name holds a space.
        File picked = imageFile(new File(app.getCacheDir(), "my boat.png"), 1600, 1200);
        // receiveResult delivers the gallery's answer, a file URI, to the request just started.
        shadowOf(app).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("gallery picture", () -> shownViews(PictureViewCell.class).size() == 3);

        // A picture from a provider that names it but gives no file path adds nothing.
        Robolectric.setupContentProvider(CloudPictures.class, "com.example.cloud");
        tapText("Add picture");
        chooseItem("Select picture");
        gallery = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.cloud/boat.png")));
        assertEquals(3, shownViews(PictureViewCell.class).size());

        // Registered under MediaStore.AUTHORITY before the camera flow starts.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        tapText("Add picture");
        chooseItem("Take picture");
        ShadowActivity.IntentForResult camera = shadowOf(app).getNextStartedActivityForResult();
        // The test writes the photo itself to the path the camera intent asks for, then returns an
        // empty result.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        imageFile(new File(output.getPath()), 800, 2000);
        shadowOf(app).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        waitFor("photo", () -> shownViews(PictureViewCell.class).size() == 4);
        // Both large sizes have their longer side at 1024: 1600x1200 scales by 0.64 to 1024x768,
        // and 800x2000 by 0.512 to 409.6x1024, reported as 409x1024.
        assertEquals(Arrays.asList("1024x768", "409x1024"), Arrays.asList(largeSize(2), largeSize(3)));

        // Deleting the first picture moves the gallery picture from row 2 to row 1.
        shownViews(PictureViewCell.class).get(0).findViewById(R.id.delete).performClick();
        waitFor("deleted picture", () -> shownViews(PictureViewCell.class).size() == 3);
        assertEquals("1024x768", largeSize(1));
        shownViews(PictureViewCell.class).get(1).findViewById(R.id.rotateRight).performClick();
        // Turning right swaps its width and height.
        waitFor("turned picture", () -> largeSize(1).equals("768x1024"));
    }

    @Test
    public void picturesDraggedToANewOrderKeepIt() {
        openMyAds();
        myAdAction("Bavaria 30 Cruiser", "Pictures");
        waitFor("pictures", () -> shownViews(PictureViewCell.class).size() == 2);
        List<String> before = pictureUrls();
        View list = root().findViewById(R.id.listview);
        // The drag starts at the first cell's ImageView01, whose bounds are mapped into the list's
        // coordinates for the touch events.
        View handle = shownViews(PictureViewCell.class).get(0).findViewById(R.id.ImageView01);
        android.graphics.Rect rect = new android.graphics.Rect(0, 0, handle.getWidth(), handle.getHeight());
        ((ViewGroup) list).offsetDescendantRectToMyCoords(handle, rect);
        // Dropping at half the list height moves the first of two pictures below the second.
        int bottom = list.getHeight() / 2;
        touch(list, android.view.MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(list, android.view.MotionEvent.ACTION_MOVE, rect.centerX(), bottom);
        touch(list, android.view.MotionEvent.ACTION_UP, rect.centerX(), bottom);
        assertEquals(Arrays.asList(before.get(1), before.get(0)), pictureUrls());

        // The current object is kept so the wait below can tell the list was loaded anew, not just
        // still shown.
        Picture dropped = pictures().get(0);
        backToTab("Account");
        tapText("Your ads");
        myAdAction("Bavaria 30 Cruiser", "Pictures");
        waitFor("pictures loaded again", () -> pictures().size() == 2 && pictures().get(0) != dropped);
        // The new order came back after reloading.
        assertEquals(Arrays.asList(before.get(1), before.get(0)), pictureUrls());
    }

    @Test
    public void activateShowsThePayingOptionsAndTheInvoiceThenTheAd() {
        openMyAds();
        myAdAction("Sealine F42", "Activate");
        waitForText("60 days");
        tapText("60 days");
        tapText("Highlighted");
        tapCenterButton();
        // 60 days and the highlighted extra: the server priced the options chosen.
        waitForText("CHF 45");
        fillText("Street", "Seestrasse 1");
        fillText("Postcode", "8000");
        fillText("City", "Zurich");
        tapCenterButton();
        AlertDialog online = waitForDialog();
        // Paying with an address puts the ad online and then shows its detail.
        assertEquals("Your ad is online now.", shadowOf(online).getMessage().toString());
        online.dismiss();
        waitFor("detail", () -> screenTexts().contains("Ad number"));
        assertNotNull(findText("Sealine F42"));
        backToTab("Account");
        tapText("Your ads");
        // The list status reflects the open invoice.
        waitForText("Online, invoice open");
    }

    @Test
    public void deleteAsksAndRemovesTheAdFromMyAds() {
        openMyAds();
        myAdAction("Optimist Club", "Delete");
        waitForText("Reason");
        // The reason screen's center button asks for confirmation, and the positive button
        // deletes.
        tapCenterButton();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        backToTab("Account");
        tapText("Your ads");
        // Another ad must still show while the deleted one is gone, so an empty list cannot pass.
        waitFor("ad removed", () -> findText("Sealine F42") != null && findText("Optimist Club") == null);
    }

    // ---- helpers ----

    /** The device's media scanner, which the system asks about a camera's output file. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String s, String[] a) { return 0; }
    }

    /** A picture provider whose rows have a name but no file path (no DATA column). */
    public static class CloudPictures extends MediaScanner {
        /**
         * Only query is replaced, returning one row with a display name; call is inherited.
         */
        @Override
        public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[] {"boat.png"});
            return cursor;
        }
    }

    private void openMyAds() {
        launchAndLogin("Account", "anna@example.com", "secret1");
        tapText("Your ads");
        // Waiting for a known row makes sure the list has loaded before the test goes on.
        waitForText("Bavaria 30 Cruiser");
    }

    /** Taps the options of the My ads row with this title. */
    private void tapOptions(String title) {
        // Climbs the parents of the title view up to its MyAdsViewCell row. An absent title gives
        // null from findText, which fails here.
        View row = findText(title);
        while (!(row instanceof com.renvofen.catalog.ui.accountview.MyAdsViewCell)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.adEditText).performClick();
        idle();
    }

    private void myAdAction(String title, String action) {
        tapOptions(title);
        chooseItem(action);
    }

    /**
     * Labels of the latest AlertDialog's items, in display order.
     */
    private List<String> itemsOfLatestDialog() {
        List<String> items = new ArrayList<String>();
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    private void chooseItem(String item) {
        // Items are found by label, so a dialog that reorders them keeps the tests right.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(itemsOfLatestDialog().indexOf(item));
        idle();
    }

    private AlertDialog waitForDialog() {
        // ProgressDialog is an AlertDialog, so without the last check a loading spinner would
        // count as the awaited dialog.
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Goes back, as the back key does, until the tab bar shows, then taps the tab. */
    private void backToTab(String tab) {
        // Any dialog a back press brings up is accepted with its positive button, so the loop can
        // go on.
        while (root().findViewById(android.R.id.tabs) == null || !root().findViewById(android.R.id.tabs).isShown()) {
            app.onBackPressed();
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
            }
        }
        // Tabs are matched by their tabText label, not by position.
        for (int i = 0; i < ((ViewGroup) root().findViewById(android.R.id.tabs)).getChildCount(); i++) {
            View tabView = ((ViewGroup) root().findViewById(android.R.id.tabs)).getChildAt(i);
            if (((TextView) tabView.findViewById(R.id.tabText)).getText().toString().equals(tab)) {
                tabView.performClick();
            }
        }
        idle();
    }

    private void tapCenterButton() {
        root().findViewById(R.id.buttoncenter).performClick();
        idle();
    }

    /** Taps a text field of a form, types the value in its editor and saves it. */
    private void fillText(String label, String value) {
        tapText(label);
        // Exactly one EditText on screen marks the opened editor; none marks the return to the
        // form after saving.
        waitFor("editor", () -> shownViews(EditText.class).size() == 1);
        shownViews(EditText.class).get(0).setText(value);
        root().findViewById(R.id.saveButton).performClick();
        waitFor("form", () -> shownViews(EditText.class).isEmpty());
    }

    /** Types into a text field and presses Done, as the keyboard does. */

    @SuppressWarnings("unchecked")
    private List<Picture> pictures() {
        android.widget.ListView list = (android.widget.ListView) root().findViewById(R.id.listview);
        // The pictures list's adapter, cast unchecked to AppBaseAdapter of Picture; its items give
        // the shown order.
        return ((AppBaseAdapter<Picture>) list.getAdapter()).items;
    }

    private List<String> pictureUrls() {
        List<String> urls = new ArrayList<String>();
        for (Picture picture : pictures()) {
            // The small picture URL identifies each picture when orders are compared.
            urls.add(picture.smallPicture);
        }
        return urls;
    }

    /** The size of the large picture in this row, as the server reports it. */
    private String largeSize(int row) {
        Picture picture = pictures().get(row);
        // Formatted as widthxheight, e.g. 1024x768.
        return picture.largeSize.width + "x" + picture.largeSize.height;
    }

    private static File imageFile(File file, int width, int height) throws Exception {
        // A solid blue ARGB bitmap compressed as PNG, which is lossless; try-with-resources closes
        // the stream even if compress throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
