/*
 * End-to-end account scenarios run in a Robolectric activity built by the shared base class. Each
 * test launches the app, taps labels and types into the visible fields by index, then waits until
 * the expected text, dialog or stored state appears. Server answers are checked through the alerts
 * they raise, the user row in the app's database and the logged-in user's token. relaunch()
 * rebuilds the activity while keeping the database and settings, so the tests can check what
 * survives a restart.
 */
package com.renvofen.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.ui.accountview.AccountViewController;

/**
 * Login, registration, forgotten password, logout, the account screen, the account settings and
 * the inquiries, driven through the app's views against the replacement server.
 */
public class AccountTest extends AppTestBase {

    /** Job 15 and issue 5: the login form guards Account, logs in and is remembered per setting. */
    @Test
    public void loginShowsTheGuardedScreenAndIsKeptWhileStayLoggedInIsOn() {
        launch();
        tapText("Account");
        waitForText("Forgot password");
        assertNotNull(findText("Register"));
        type(0, "anna@example.com");
        type(1, "secret1");
        // Field 0 must still hold the typed address, which shows that typing by index reached the
        // e-mail field.
        assertEquals("anna@example.com", shownViews(EditText.class).get(0).getText().toString());
        tapText("Login");
        waitForText("Account settings");
        assertEquals("anna@example.com", AppDelegate.db().getUser().email);
        // A non-empty token after the login is what the relaunch below must carry over unchanged.
        String token = app.loggedInUser().getUserPassToken();
        assertTrue(token.length() > 0);

        relaunch();
        // The same token after the restart shows that the stored token is reused.
        assertEquals(token, app.loggedInUser().getUserPassToken());
        waitForText("Account settings");

        // With the password requested at each start, the relaunch leaves the user logged out even
        // though stay-logged-in is still on. The setting is turned off again after the new login,
        // so the next step checks stay-logged-in alone.
        app.settings().setRequestPassword(true);
        relaunch();
        assertFalse(app.isLoggedIn());
        tapText("Account");
        type(0, "anna@example.com");
        type(1, "secret1");
        tapText("Login");
        waitForText("Account settings");
        app.settings().setRequestPassword(false);

        app.settings().setStayLogin(false);
        relaunch();
        assertFalse(app.isLoggedIn());
        // Sell is guarded as well: going through it and back to Account still ends on the login
        // form.
        tapText("Sell");
        tapText("Account");
        waitForText("Forgot password");
    }

    /** Job 15: a wrong password or an empty field shows the server's error and stays on the form. */
    @Test
    public void loginErrorsStayOnTheForm() {
        launch();
        tapText("Account");
        type(0, "anna@example.com");
        type(1, "wrong");
        tapText("Login");
        waitFor("error", () -> "Wrong e-mail or password".equals(dialogMessage()));
        // Dismissing the alert lets the second attempt's alert be told apart, since dialogMessage
        // ignores dialogs no longer showing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // An empty password gets the same answer as a wrong one.
        type(1, "");
        tapText("Login");
        waitFor("error", () -> "Wrong e-mail or password".equals(dialogMessage()));
        assertFalse(app.isLoggedIn());
        assertNotNull(findText("Forgot password"));
    }

    /** Job 16 and issue 5: the advanced cells register a user, who is then logged in. */
    @Test
    public void registrationShowsFieldErrorsThenCreatesTheUser() {
        launch();
        tapText("Account");
        tapText("Register");
        waitForText("Cancel");
        type(0, "anna@example.com");
        type(1, "pw");
        type(2, "Dora");
        tapText("Register");
        // Both errors, the address already taken and the missing last name, arrive in one dialog,
        // so only one alert is counted.
        waitFor("errors", () -> dialogMessage() != null && dialogMessage().contains("already registered"));
        assertTrue(dialogMessage().contains("Last name is required"));
        assertEquals(1, alertsShown());
        // Field 3, the last name left empty, gets a red hint to mark it.
        assertEquals(Color.RED, shownViews(EditText.class).get(3).getCurrentHintTextColor());

        // The second attempt changes only the address and adds the last name; the other fields
        // keep what was typed.
        type(0, "dora@example.com");
        type(3, "Dell");
        tapText("Register");
        waitForText("Account settings");
        assertEquals("dora@example.com", app.loggedInUser().userEmail());
    }

    /** Job 17: the forgotten-password form shows the server's answer, or its error. */
    @Test
    public void forgotPasswordShowsTheAnswer() {
        launch();
        tapText("Account");
        tapText("Forgot password");
        type(0, "nobody@example.com");
        tapText("Request password");
        waitFor("error", () -> dialogMessage() != null && dialogMessage().contains("Unknown e-mail address"));
        type(0, "ben@example.com");
        tapText("Request password");
        waitFor("answer", () -> "We have sent you an e-mail to reset your password.".equals(dialogMessage()));
        assertEquals("Check your inbox", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        waitForText("Login");
    }

    /** Job 18: Logout clears the user and the guarded tabs ask for a login again. */
    @Test
    public void logoutAsksForALoginAgain() {
        launchAndLogin("Account", "ben@example.com", "secret2");
        AccountViewController.getInstance().onOptionsItemSelected(new RoboMenuItem(R.id.accountLogout));
        idle();
        assertFalse(app.isLoggedIn());
        assertEquals(null, AppDelegate.db().getUser());
        waitForText("Forgot password");
        tapText("Sell");
        waitForText("Forgot password");
    }

    /** Job 19: the account screen with its buttons and the server's links; New ad opens Sell. */
    @Test
    public void accountHomeShowsTheLinks() {
        launchAndLogin("Account", "anna@example.com", "secret1");
        waitForText("Your ads");
        assertNotNull(findText("Account settings"));
        tapText("New ad");
        waitForText("Motor boats");
    }

    /** Job 28: the address form shows the stored values, shows a field error and saves a change. */
    @Test
    public void changeAddressIsSavedOnTheServer() {
        launchAndLogin("Account", "anna@example.com", "secret1");
        tapText("Account settings");
        tapText("Change address");
        waitForText("Zurich");
        assertNotNull(findText("+41 791234567"));
        tapText("First name");
        type(0, "");
        // The first Save closes the field's editor and the second sends the form. With the first
        // name emptied, the server's answer turns its label red.
        tapText("Save");
        tapText("Save");
        waitFor("field error", () -> findText("First name").getCurrentTextColor() == Color.RED);
        assertTrue(dialogMessage().contains("First name is required"));

        tapText("First name");
        type(0, "Anne");
        tapText("Save");
        tapText("City");
        type(0, "Basel");
        tapText("Save");
        tapText("Save");
        // New ad on show means the form was accepted and the account screen is back.
        waitForText("New ad");
        tapText("Account settings");
        // The settings form is fetched again as the screen opens.
        long loaded = System.currentTimeMillis() + 1000;
        // The condition turns true only a second after it was set, so this wait lasts at least
        // that long.
        waitFor("the settings form", () -> System.currentTimeMillis() > loaded);
        tapText("Change address");
        // Basel and Anne read back from the fetched form show the change reached the server.
        waitForText("Basel");
        assertNotNull(findText("Anne"));
    }

    /** Job 29: a password change with a field error, then a new password and a new e-mail. */
    @Test
    public void changePasswordAndEmailLogInAgain() {
        launchAndLogin("Account", "anna@example.com", "secret1");
        tapText("Account settings");
        tapText("Change password");
        waitForText("Repeat new password");
        type(0, "secret1");
        type(1, "newpass");
        type(2, "other");
        tapText("Save");
        // The message must match exactly, trailing line break included.
        waitFor("field error", () -> "The passwords differ\n".equals(dialogMessage()));
        assertEquals(Color.RED, findText("Repeat new password").getCurrentTextColor());
        type(0, "secret1");
        type(1, "newpass");
        type(2, "newpass");
        tapText("Save");
        waitForText("New ad");

        tapText("Account settings");
        tapText("Change e-mail");
        waitForText("New e-mail");
        type(0, "anna.m@example.com");
        type(1, "newpass");
        tapText("Save");
        // Changing the e-mail ends with the logged-in user under the new address, which is polled
        // until it appears.
        waitFor("login with the new e-mail", () -> "anna.m@example.com".equals(app.loggedInUser().userEmail()));
        assertEquals("anna.m@example.com", AppDelegate.db().getUser().email);
    }

    /** Job 27: a message sent through the contact form of the user's ad shows in its inquiries. */
    @Test
    public void inquiriesListTheMessagesForTheAd() {
        launchAndLogin("Account", "anna@example.com", "secret1");
        tapText("Your ads");
        waitForText("Bavaria 30 Cruiser");
        adOption("Show");
        waitForText("Price");
        tapText("Contact");
        waitForText("Send");
        type(2, "");
        type(3, "Is the trailer included?");
        tapText("Send");
        // Send disappearing from the screen marks that the form has been left after sending.
        waitFor("thank you", () -> findText("Send") == null);
        app.onBackPressed();
        idle();
        adOption("Inquiries");
        waitForText("Is the trailer included?");
        // Sent without a phone number, its Call label asks for no call.
        tapText("Anna Meier");
        // An unchanged alert count shows that tapping Call raised no dialog.
        long shown = alertsShown();
        tapText("Call");
        assertEquals(shown, alertsShown());
        app.onBackPressed();
        idle();
        tapText("Peter Keller");
        waitForText("Call");
        assertNotNull(findText("Is the boat still available? I would like to see it this weekend."));
    }

    /** A next launch: the activity is destroyed and built again; DB and settings stay. */
    private void relaunch() {
        // The old activity runs through pause, stop and destroy before a new one is set up.
        // controller and app are reassigned so every helper acts on the new instance.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(CatalogAppDelegate.class).setup();
        app = controller.get();
        idle();
    }

    /** Opens the first ad's options and picks the one whose label starts so. */
    private void adOption(String label) {
        tapText("Options");
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Every item whose text starts with the label is clicked, not only the first.
        for (int i = 0; i < options.getListView().getAdapter().getCount(); i++) {
            if (options.getListView().getAdapter().getItem(i).toString().startsWith(label)) {
                shadowOf(options).clickOnItem(i);
            }
        }
        idle();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog or the latest one is dismissed, so a waitFor on the
        // message only sees a dialog still on screen. A null message becomes the string "null".
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
