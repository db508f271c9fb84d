/*
 * Gives Robolectric tests of the catalog app a fresh start and a set of helpers that drive its
 * screens as a user would. Before each test, the static singletons named instance or appDelegate
 * are cleared, a CatalogServer is started on a free port with the stubs data, and its base URL is
 * written to the settings preferences. After each test, the activity is torn down and the server
 * stopped. A test calls launch first, which builds the activity and pumps the main looper until
 * the start-up sync is done; every later helper reads app, root() or the server, so it needs that
 * order. All waiting goes through waitFor, which idles the main looper between checks because
 * network answers are delivered there.
 */
package com.renvofen.catalog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.renvofen.catalog.dao.Ad;

import catalogserver.CatalogServer;

/**
 * Launches the app as a user does: the replacement server on a free loopback port, the server
 * setting pointed at it, CatalogAppDelegate started under Robolectric, the start-up sync awaited.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Set in startServer before each test; serverCall and deleteAdOnTheServer build their URLs
     * from its baseUrl.
     */
    protected CatalogServer server;
    /**
     * Null until launch runs, which is how stopServer tells whether there is an activity to tear
     * down.
     */
    protected ActivityController<CatalogAppDelegate> controller;
    protected CatalogAppDelegate app;

    @Before
    public void startServer() throws Exception {
        // Runs before the server starts and before any activity is built, so the app's singletons
        // are created anew for this test rather than carried over from the one before.
        resetSingletons();
        // Port 0 lets the server take any free port, so its base URL is only known once it has
        // started.
        server = CatalogServer.start(0, new File("stubs/server/data"));
        // commit, unlike apply, writes the setting synchronously, so it is in place before launch
        // builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("server_url", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        // Tests that never called launch have no activity to tear down.
        if (controller != null) {
            // Walks the activity back through pause, stop and destroy in lifecycle order before
            // the server goes away.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Starts the launcher activity and waits until the start-up sync has filled World. */
    protected CatalogAppDelegate launch() {
        // setup drives the activity through create, start and resume, which sets off the start-up
        // sync.
        controller = Robolectric.buildActivity(CatalogAppDelegate.class).setup();
        app = controller.get();
        // The sync counts as done only when World holds categories, currencies and countries and
        // every synced file exists on disk; the lists can fill before the last file is written.
        waitFor("start-up sync", () -> !app.getWorld().categories().isEmpty()
                && !app.getWorld().currencies.isEmpty() && !app.getWorld().countries().isEmpty()
                && syncedFilesArePresent());
        // The last file's completion reaches the main looper just after the file is written.
        long settled = System.currentTimeMillis() + 100;
        // waitFor idles the looper on each pass, so this short timed loop is what delivers that
        // late completion, which a plain sleep would not.
        waitFor("start-up sync", () -> System.currentTimeMillis() > settled);
        return app;
    }

    /** Every file that the first sync downloads is in the app's folder. */
    private boolean syncedFilesArePresent() {
        // The file names come from the app's own connection settings, so the check follows
        // whatever names the app writes.
        CatalogAppSystemConnection connection = CatalogAppDelegate.connection();
        String[] names = {connection.searchAdsFileName(), connection.searchCatalogFileName(),
                connection.appLinksFileName(), connection.quickAccessFileName(), connection.detailViewFileName(),
                connection.accountLinksFileName(), connection.registrationFileName(), connection.languageFileName()};
        // One missing file means the sync is still running; the caller simply checks again on its
        // next pass.
        for (String name : names) {
            if (!new File(CatalogAppDelegate.properties().getApplicationPath(), name).exists()) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Twenty seconds in all; with a 20 ms sleep per pass the condition is checked at most
        // about a thousand times.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs everything posted to the main looper, so the condition sees the
            // effects of answers that arrived during the last sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which is the only way out of the loop besides the condition
                // holding; the message lists the visible texts to show where the app stopped.
                fail("timed out waiting for " + what + "; screen: " + screenTexts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than dropping it; polling goes on until the
                // condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View root() {
        return app.getWindow().getDecorView();
    }

    /** The texts of the shown text views, in screen order. */
    protected List<String> screenTexts() {
        List<String> texts = new ArrayList<String>();
        // Guarded because waitFor can time out before launch has set app, and the failure message
        // still needs a list.
        if (app != null) {
            for (TextView view : shownViews(TextView.class)) {
                // Empty texts are left out so the list holds only what a user could read.
                if (view.getText().length() > 0) {
                    texts.add(view.getText().toString());
                }
            }
        }
        return texts;
    }

    /** The shown views of this type, in screen order. */
    protected <T extends View> List<T> shownViews(Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(root(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A hidden view ends the walk for its whole subtree, so nothing inside a hidden parent is
        // ever returned.
        if (!view.isShown()) {
            return;
        }
        // A view is added before its children, giving depth-first order: a matching container
        // comes ahead of any matching child.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // Children are visited in index order, which is the order that type(int, String) counts
        // by.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** The fragment that shows in the details frame. */
    protected Fragment shown() {
        return app.getFragmentManager().findFragmentById(R.id.details);
    }

    protected GridView grid() {
        // Null when the shown screen has no result grid; the tests use that to tell the result
        // list has gone.
        return (GridView) root().findViewById(R.id.gridView);
    }

    /** Waits for the result list and returns the titles of the ads it holds. */
    protected List<String> results() {
        // Each check looks the grid up anew, since a new result screen brings a new GridView.
        waitFor("results", () -> grid() != null && grid().isShown() && grid().getCount() > 0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid().getCount(); i++) {
            titles.add(((Ad) grid().getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** How many alert dialogs show at once. */
    protected static long alertsShown() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to count only dialogs
        // that ask something of the user.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
                && !(dialog instanceof ProgressDialog) && dialog.isShowing()).count();
    }

    /** A touch event of this action at (x, y) on the view. */
    protected void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and the last argument is a meta state of 0,
        // meaning no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        // Idles after each event so a gesture built from several calls sees the effects of the one
        // before.
        idle();
    }

    /** The answer of the replacement server to a GET of this path, with this login token or none. */
    protected String serverCall(String path, String token) {
        try {
            URLConnection connection = new URL(server.baseUrl() + path).openConnection();
            // A null token sends the request without X-Token, as a logged-out client does.
            if (token != null) {
                connection.setRequestProperty("X-Token", token);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // IO failures become AssertionError so the calling test fails without declaring
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** Its owner deletes the ad on the server, as from another device. */
    protected void deleteAdOnTheServer(String adID, String email, String password) {
        // replaceAll keeps only the value of the token attribute from the login answer; (?s) lets
        // .* span line breaks.
        String token = serverCall("/api?method=login&email=" + email + "&password=" + password, null)
                .replaceAll("(?s).*token=\"([^\"]+)\".*", "$1");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
                    + "/api?method=deletelisting&ad=" + adID).openConnection();
            connection.setRequestProperty("X-Token", token);
            // setDoOutput makes the request a POST carrying the body delete=true, with the ad
            // named in the query string.
            connection.setDoOutput(true);
            connection.getOutputStream().write("delete=true".getBytes(StandardCharsets.UTF_8));
            // Reading the answer completes the exchange; an error status surfaces here as an
            // IOException and so as a failed test.
            connection.getInputStream().readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Types into the field and commits it, as the keyboard's Done does. */
    protected void type(EditText field, String text) {
        // Focus first, as a tap would give, then the text, then the Done action, so a screen that
        // listens for editor actions picks up the new text.
        field.requestFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Types into the index-th shown text field, once it shows. */
    protected void type(int index, String text) {
        // Counts only shown fields, so the index is relative to the current screen; on the login
        // screen launchAndLogin uses 0 for the email and 1 for the password.
        waitFor("text field " + index, () -> shownViews(EditText.class).size() > index);
        type(shownViews(EditText.class).get(index), text);
    }

    /** Launches, then logs in on the login screen that this tab shows a guest. */
    protected void launchAndLogin(String tab, String email, String password) {
        launch();
        tapText(tab);
        type(0, email);
        type(1, password);
        tapText("Login");
        // Login counts as done once no shown text reads Login, meaning the login screen, its
        // button included, has gone.
        waitFor("login", () -> findText("Login") == null);
    }

    /** The shown text view whose text is the given one, or null. */
    protected TextView findText(String text) {
        for (TextView view : shownViews(TextView.class)) {
            // The match must be the whole text, not a substring.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    protected void waitForText(String text) {
        waitFor("text '" + text + "'", () -> findText(text) != null);
    }

    /** Taps the shown view with this text (or its nearest clickable parent). */
    protected void tapText(String text) {
        waitForText(text);
        View view = findText(text);
        // Climbs until a clickable view or the top; an AdapterView on the way means the text sits
        // in a list row, whose click goes through performItemClick with that row's position and
        // id.
        while (!view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = parent;
        }
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /**
     * The app keeps its parts in static singletons; Robolectric keeps statics between tests, so each
     * test starts from none, as a new process does.
     */
    private static void resetSingletons() throws Exception {
        // The compiled app classes are read from the classes.dir property, or target/classes by
        // default.
        Path classes = Paths.get(System.getProperty("classes.dir", "target/classes"));
        List<String> names = new ArrayList<String>();
        try (Stream<Path> files = Files.walk(classes)) {
            // Only classes under the app's package path are taken; a relative path such as
            // a/b/C.class becomes the class name a.b.C.
            files.filter(p -> p.toString().endsWith(".class") && p.toString().contains("com/renvofen"))
                    .forEach(p -> names.add(classes.relativize(p).toString()
                            .replace(".class", "").replace('/', '.')));
        }
        ClassLoader loader = AppTestBase.class.getClassLoader();
        for (String name : names) {
            // initialize is false, so loading a class here runs none of its static initializers.
            Class<?> type = Class.forName(name, false, loader);
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only mutable static reference fields named instance or appDelegate are reset,
                // since final fields cannot be reassigned and primitives cannot hold null.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && !field.getType().isPrimitive()
                        && (field.getName().equals("instance") || field.getName().equals("appDelegate"))) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
