/*
 * Robolectric smoke tests that open every screen by driving the UI: taps on tabs and texts,
 * fragments pushed by name, form cells built from XML, and dialogs. Each step goes through opens,
 * which runs an action and then waits until a fragment with the expected simple class name shows a
 * visible view and, when one is given, an expected text. The tests share AppTestBase's app
 * activity and controller. After recreate() the app field is set again, so root(), shown() and
 * tapText act on the new activity.
 */
package com.renvofen.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.builder.BuildFormDelegate;
import com.renvofen.builder.form.builder.BuilderFormTable;
import com.renvofen.catalog.ui.addetailview.images.ImagePagerActivity;
import com.renvofen.catalog.ui.loginview.LoginBuilderFormTable;
import com.renvofen.catalog.ui.loginview.LoginViewController;
import com.renvofen.catalog.ui.sellview.EditAdViewController;
import com.renvofen.utilities.IndexPath;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 6: every screen opens with its views: each tab root, each pushed screen, each form field
 * cell and its editor, each picker and dialog, opened the way the app opens them.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class ScreensTest extends AppTestBase {

    /** The fragment shown in the content area. */
    /** Runs the action, then waits until a fragment of this class shows its view and the text. */
    private void opens(Runnable action, String type, String text) {
        // The action runs once, then waitFor polls the whole condition. A screen that appears
        // later still passes, while a wrong class, a hidden view or a missing text keeps it
        // waiting.
        action.run();
        // The label names the goal in failure messages, e.g. LoginViewController with 'Login', or
        // just the class name when text is null.
        waitFor(type + (text == null ? "" : " with '" + text + "'"), () -> shown() != null
                && shown().getClass().getSimpleName().equals(type) && shown().getView() != null
                && shown().getView().isShown() && (text == null || findText(text) != null));
    }

    /**
     * Does not idle itself; callers pass it to opens, whose wait covers the push.
     */
    private void push(AppFragment fragment) {
        AppDelegate.ui().pushAppFragment(fragment, false);
    }

    private void pop() {
        AppDelegate.ui().popAppFragment(false);
        idle();
    }

    /**
     * Takes the most recently created AlertDialog and fails with the given label unless it exists
     * and is showing.
     */
    private AlertDialog shownDialog(String what) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(what, dialog != null && dialog.isShowing());
        return dialog;
    }

    private void tapId(int id) {
        root().findViewById(id).performClick();
        idle();
    }

    @Test
    public void guestScreensOpen() {
        // The phone's SIM reports its line number, so the contact form offers a call.
        shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setLine1Number("+41 791112233");
        launch();
        opens(() -> tapText("Home"), "HomeViewController", null);
        assertTrue(root().findViewById(R.id.searchField).isShown());
        // The quick access panel is looked up in back_frame through the fragment manager, not
        // through shown().
        Fragment quickAccess = app.getFragmentManager().findFragmentById(R.id.back_frame);
        assertEquals("QuickAccessViewFragment", quickAccess.getClass().getSimpleName());
        ListView quickAccessList = (ListView) quickAccess.getView().findViewById(R.id.listtop);
        // Its rows appear only once the list is filled, so the child count is polled.
        waitFor("quick access entries", () -> quickAccessList.getChildCount() > 0);
        opens(() -> tapText("More"), "MoreViewController", "Boat catalog");
        opens(() -> tapText("About this app"), "LinkViewController", null);
        pop();
        // As a guest, both Sell and Account lead to the login screen.
        opens(() -> tapText("Sell"), "LoginViewController", "Login");
        opens(() -> tapText("Account"), "LoginViewController", "Login");
        opens(() -> tapText("Forgot password"), "ForgotPasswordViewFragment", null);
        pop();
        opens(() -> tapText("Register"), "LoginViewController", "Switzerland");
        opens(() -> tapText("Search"), "SearchViewController", "Category");
        opens(() -> tapText("More options"), "SearchViewController", "Manufacturer");
        AppDelegate.ui().moveToView("home");

        // Each row is {fragment name, extra key, extra value, expected text}. A null key pushes
        // without extras and a null text waits for the view only, e.g. the last row pushes
        // AdDetailViewController with adID 1 and adMode ads and waits for 'Anna Meier'.
        String[][] registry = {{"AdsViewController", "keywords", "", "Sorted by"},
            {"CatalogViewController", "keywords", "", "Sorted by"},
            {"FavAdsViewController", null, null, null}, {"HistSearchViewController", null, null, null},
            {"AppSettingsViewController", null, null, "Two columns"},
            {"AdDetailViewController", "adID", "1", "Anna Meier"}};
        for (String[] screen : registry) {
            opens(() -> {
                AppFragment fragment = app.getViewFragment(screen[0]);
                // Calling cleanExtra before putExtra leaves only this row's extras on the
                // fragment.
                fragment.cleanExtra();
                if (screen[1] != null) {
                    fragment.putExtra(screen[1], screen[2]);
                    fragment.putExtra("adMode", "ads");
                }
                fragment.invalidate();
                push(fragment);
            }, screen[0], screen[3]);
            // Only the ads list is also checked for its sort dialog, which is then dismissed.
            if (screen[0].equals("AdsViewController")) {
                tapText("Sorted by");
                shownDialog("sort dialog").dismiss();
            }
        }
        // The loop leaves the ad detail of its last row on top; its center button, address text
        // and picture pager are used from here on.
        opens(() -> tapId(R.id.buttoncenter), "ContactViewController", "Call");
        tapText("Call");
        shownDialog("call confirm").dismiss();
        pop();
        opens(() -> tapText("Seestrasse 50, Zurich"), "LocationViewController", null);
        assertTrue(root().findViewById(R.id.map).isShown());
        pop();
        // The pager tap starts an activity instead of pushing a fragment, so its intent is taken
        // from the shadow and the activity is built and set up from it.
        tapId(R.id.viewPager);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, gallery).setup().get();
        assertTrue(pager.findViewById(R.id.pager).isShown());
    }

    /** One field of each type the form builder knows, as the server sends a form. */
    private static String form(String... fields) {
        StringBuilder xml = new StringBuilder("<response status=\"ok\"><form><group>");
        for (String field : fields) {
            // Each entry is type|attributes|body, split into at most three parts so a body may
            // hold '|'. Id and type are both the type, and the label is L plus the type, e.g.
            // range|unit="m" gives <field id="range" type="range" label="Lrange"
            // unit="m"></field>. Every entry needs at least one '|', or parts[1] throws.
            String[] parts = field.split("\\|", 3);
            xml.append("<field id=\"").append(parts[0]).append("\" type=\"").append(parts[0])
                    .append("\" label=\"L").append(parts[0]).append("\" ").append(parts[1]).append('>')
                    .append(parts.length > 2 ? parts[2] : "").append("</field>");
        }
        return xml.append("</group></form></response>").toString();
    }

    /**
     * One priced option, shared by every field type that takes a list.
     */
    private static final String OPTIONS = "<options><option value=\"1\" price=\"CHF 5\">One</option></options>";

    /**
     * Each cell of the form, built as the form's list builds it, shows its label; with editors
     * given, each cell is tapped and its editor (or none) must open.
     */
    private void cellsOpen(BuilderFormTable table, String xml, ListView list, String... editors) {
        table.setForm(XmlNodeBase.createXmlNodeStatic(xml));
        table.reloadData();
        int rows = table.getAdapter().getNumberOfRowsInSection(0);
        // The editors array must be empty (labels only) or hold exactly one entry per row, so a
        // field type that adds or merges rows fails here.
        assertTrue(rows > 0 && (editors.length == 0 || editors.length == rows));
        for (int row = 0; row < rows; row++) {
            IndexPath path = new IndexPath(row, 0);
            // Each row's cell is built with list as parent. Its field's type gives the expected
            // label, since form() labels every field L plus its type.
            BaseViewCell cell = (BaseViewCell) table.getView(null, path, null, list);
            TextView title = (TextView) cell.findViewById(R.id.viewTitle);
            if (title != null) {
                assertEquals("L" + cell.getField().type(), title.getText().toString());
            }
            if (editors.length == 0) {
                continue;
            }
            // The current fragment is kept so a null editor can assert that the tap pushed
            // nothing.
            Fragment host = shown();
            table.didClickOnItem(null, cell, path, cell.getField());
            idle();
            if (editors[row] == null) {
                assertEquals(host, shown());
            } else {
                opens(() -> { }, editors[row], null);
                // Only the price and phone editors have a currency button, and its picker must
                // show.
                if (editors[row].equals("PriceViewController") || editors[row].equals("PhoneViewController")) {
                    tapId(R.id.currencyButton);
                    assertTrue(editors[row] + " picker", root().findViewById(R.id.pickerView).isShown());
                }
                pop();
            }
        }
    }

    @Test
    public void userScreensOpen() {
        launch();
        // Waits until registration_en.xml exists in the application path before any tab is tapped.
        waitFor("registration form", () -> new File(AppDelegate.properties().getApplicationPath(), "registration_en.xml").exists());
        tapText("Account");
        LoginViewController login = LoginViewController.getInstance();
        // The login fields arrive later, so values are set only once the email field exists.
        waitFor("login form", () -> login.builderForm().fieldForID("email") != null);
        login.builderForm().fieldForID("email").setValue("anna@example.com");
        login.builderForm().fieldForID("password").setValue("secret1");
        tapText("Login");
        opens(() -> { }, "AccountViewController", "Account settings");
        opens(() -> tapText("Sell"), "SellViewController", "Sailing boats");
        opens(() -> tapText("Sailing boats"), "EditAdViewController", "Title");

        EditAdViewController editAd = EditAdViewController.getInstance(null);
        ListView list = (ListView) editAd.getView().findViewById(R.id.listview);
        // 23 fields match 23 editors in the same order. Region and country both open
        // RegionsViewController, and the last five (boolean, qrscanner, runningtime, options,
        // paymentmethods) push no fragment.
        cellsOpen(new BuilderFormTable(editAd), form("text|", "range|unit=\"m\"", "price|currency=\"CHF\"",
                "num|", "dropdown||" + OPTIONS, "phone|countrycode=\"CH\" callingcode=\"41\"",
                "link||http://127.0.0.1:1/", "dealer|", "manufacturer|", "region|", "country||CH",
                "folder||<field id=\"sub\" type=\"text\" label=\"Lsub\"/>", "engine|engines=\"2\"",
                "checkboxes||" + OPTIONS, "wheel|steps=\"19xx,20xx\" default_min=\"1980\" default_max=\"2024\"",
                "date|", "view|viewtype=\"HistSearchViewController\"", "other|",
                "boolean||1", "qrscanner|", "runningtime||" + OPTIONS, "options||" + OPTIONS,
                "paymentmethods||" + OPTIONS), list,
                "TextViewController", "RangeViewController", "PriceViewController",
                "NumberViewController", "DropDownViewController", "PhoneViewController",
                "LinkViewController", "DealersViewController", "ManufacturersViewController",
                "RegionsViewController", "RegionsViewController", "FolderViewController",
                "EngineViewController", "CheckboxViewController", "WheelViewController",
                "DateViewController", "HistSearchViewController", "BaseViewController",
                null, null, null, null, null);
        // The taps above must also have started an activity whose class name ends in
        // CaptureActivity.
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("CaptureActivity"));
        BuildFormDelegate detail = (BuildFormDelegate) app.getViewFragment("AdDetailViewController");
        // No editors are given, so only the labels of these detail-form cells are checked, using
        // the edit form's list as parent.
        cellsOpen(new BuilderFormTable(detail), form("num||9", "image||x.png", "vcard|"), list);
        cellsOpen(new LoginBuilderFormTable(login), form("dropdown||" + OPTIONS), list);

        app.onBackPressed();
        // Back from the edit form brings a confirm dialog, and its positive button closes the
        // form.
        shownDialog("confirm close with changes").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        AppDelegate.ui().moveToView("account");
        opens(() -> tapText("Account settings"), "SettingsViewController", "Change address");
        opens(() -> tapText("Change address"), "SettingsAddressViewController", "Postcode");
        pop();
        opens(() -> tapText("Change password"), "SettingsPasswordViewController", "Repeat new password");
        pop();
        // The second pop leaves the settings screen as well.
        pop();

        // Index i is the position clicked in the ad options dialog and must open actions[i], so
        // this array follows the dialog's item order.
        String[] actions = {"AdDetailViewController", "EditAdViewController", "AdPicturesViewController",
            "AdPaymentViewController", "InquiriesViewController", "AdDeleteViewController", "LinkViewController"};
        for (int action = 0; action < actions.length; action++) {
            opens(() -> tapText("Your ads"), "MyAdsViewController", "Bavaria 30 Cruiser");
            root().findViewById(R.id.adEdit).performClick();
            shadowOf(shownDialog("ad options")).clickOnItem(action);
            opens(() -> { }, actions[action], null);
            // Payment waits for the 60 days option, then the center button opens the invoice.
            if (action == 3) {
                waitForText("60 days");
                opens(() -> tapId(R.id.buttoncenter), "AdInvoiceViewController", null);
            } else if (action == 4) {
                opens(() -> tapText("Peter Keller"), "InquirieViewController", "Peter Keller");
            } else if (action == 5) {
                waitForText("Reason");
                tapId(R.id.buttoncenter);
                // The dialog is dismissed, not confirmed, so the next iteration still finds
                // Bavaria 30 Cruiser in the list.
                shownDialog("delete confirm").dismiss();
            }
            // Each iteration starts again from the account root, where Your ads is tapped.
            AppDelegate.ui().popToRootAppFragment(false);
            idle();
        }
    }

    /** A rotation creates the activity again from its saved state: the screen shows once and works. */
    @Test
    public void screensStayWhenTheActivityIsCreatedAgain() {
        launch();
        opens(() -> tapText("Search"), "SearchViewController", "More options");
        controller.recreate();
        // recreate() builds a new activity, so the field is set again for the helpers.
        app = controller.get();
        opens(() -> { }, "SearchViewController", "More options");
        // Exactly one child in content_frame means the restored screen was not added twice.
        assertEquals(1, ((android.view.ViewGroup) root().findViewById(R.id.content_frame)).getChildCount());
        opens(() -> tapText("Search"), "AdsViewController", "Sorted by");
    }
}
