/*
 * Checks push registration and display, the periodic sync, how the app behaves when its server URL
 * points at a port that refuses connections, and the thumbnail cache. Changes made elsewhere are
 * sent straight to the server by an HTTP sync call that carries this device's key; the app then
 * picks them up through its 40-second timer or a connectivity broadcast. setServerUrl switches the
 * app between the real server address and the failing one through the settings preferences.
 */
package com.renvofen.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push notifications, the periodic sync, network errors and reachability, and the image cache. */
public class SyncPushTest extends AppTestBase {

    @Test
    public void registersForPushAndShowsAPushThatOpensTheApp() throws Exception {
        launch();
        // The DB keeps the token that the server's answer names, so a next start sends it no more.
        waitFor("push registration", () -> CatalogAppDelegate.db().checkPushNotificationToken(null));
        assertFalse(CatalogAppDelegate.db().checkPushNotificationToken(GoogleCloudMessaging.getInstance(app).register()));

        // A RECEIVE broadcast with a message extra is handled like an arriving push.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New inquiry for your ad"));
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New inquiry for your ad", shadowOf(notification).getContentText());
        // The notification's tap intent targets the CatalogAppDelegate class, so tapping it opens
        // the app.
        assertEquals(CatalogAppDelegate.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void everyFortySecondsTheSyncAppliesWhatChangedOnTheServer() throws Exception {
        launch();
        favouriteOnAnotherDevice("2");
        idle();
        // Right after the change the DB is still empty: nothing syncs before the timer fires.
        assertTrue(CatalogAppDelegate.db().favourites().isEmpty());

        // Advancing the main looper's clock by 40 seconds fires the periodic sync; waitFor then
        // allows for the sync's network round trip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitFor("synced favourite", () -> !CatalogAppDelegate.db().favourites().isEmpty());
        tapText("More");
        tapText("Favourites");
        waitForText("Bavaria 37");
    }

    @Test
    public void withTheServerGoneAScreenSaysSoAndStaysUsableAndReachabilitySyncsAgain() throws Exception {
        launch();
        String serverUrl = server.baseUrl();
        // Requests to loopback port 1 are expected to fail to connect.
        setServerUrl("http://127.0.0.1:1");
        EditText keyword = (EditText) root().findViewById(R.id.searchField);
        keyword.setText("bavaria");
        root().findViewById(R.id.searchButton).performClick();
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failed list, popped while it slid in, gives the screen back to Home, whose search works.
        waitFor("home again", this::homeShows);
        setServerUrl(serverUrl);
        keyword.setText("");
        root().findViewById(R.id.searchButton).performClick();
        // The call is made for its wait: the search must list results again now that the server is
        // back.
        results();

        // An ad tapped without the server: the list shows again; a failed page ends the list.
        setServerUrl("http://127.0.0.1:1");
        grid().performItemClick(grid().getChildAt(0), 0, 0);
        waitFor("list again", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog && grid() != null && grid().isShown());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Scrolling to the last item asks for the next page, which fails; the list then ends and
        // Home shows with the error dialog still open.
        grid().setSelection(grid().getCount() - 1);
        waitFor("home again", this::homeShows);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        tapText("More");
        waitForText("History");

        // Back on the network, the reachability receiver's check syncs at once.
        setServerUrl(serverUrl);
        favouriteOnAnotherDevice("3");
        // The connectivity broadcast starts the reachability check, which syncs without waiting
        // for the 40-second timer.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor("synced favourite", () -> !CatalogAppDelegate.db().favourites().isEmpty());
    }

    /** Wide enough for the whole top-ads strip, so the shuffle cannot hide every picture. */
    @Test
    @Config(qualifiers = "w800dp-h640dp")
    public void thumbnailsDownloadOnceAndShowFromTheCache() {
        launch();
        waitFor("top ad thumbnails", () -> thumbnails() > 0);
        File[] cached = app.getCacheDir().listFiles((dir, name) -> name.endsWith(".png"));
        assertTrue(cached.length > 0);
        Map<String, Long> written = new HashMap<String, Long>();
        for (File file : cached) {
            written.put(file.getName(), file.lastModified());
        }

        controller.pause().stop().destroy();
        launch();
        waitFor("top ad thumbnails", () -> thumbnails() > 0);
        for (File file : cached) {
            // An unchanged modification time shows that the second launch used each cached file
            // instead of downloading and writing it again.
            assertEquals(file.getName(), written.get(file.getName()), (Long) file.lastModified());
        }
    }

    private boolean homeShows() {
        View field = root().findViewById(R.id.searchField);
        // Home counts as shown when the search field is visible and no results grid exists.
        return field != null && field.isShown() && grid() == null;
    }

    private void setServerUrl(String url) {
        // commit() writes synchronously, before the next step of the test runs.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("server_url", url).commit();
    }

    /** The same owner (this device, as guest) marks an ad as favourite from elsewhere. */
    private void favouriteOnAnotherDevice(String adID) throws Exception {
        // The sync call adds the ad to favourites on the server directly; the X-Device header
        // carries this device's key so the change lands on the same owner.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
                + "/api?lang=en&method=sync&time=2014-06-30T10%3A43%3A29%2B02%3A00&fav_add_ads=" + adID).openConnection();
        connection.setRequestProperty("X-Device", CatalogAppDelegate.properties().getPhoneKeyAsString());
        assertNotNull(connection.getInputStream().readAllBytes());
    }

    /** Shown ad thumbnails: image views of the top-ads cells holding a downloaded picture. */
    private long thumbnails() {
        // Only image views with the adIcon id whose drawable is a BitmapDrawable holding a bitmap
        // count, so an empty view or another drawable type is left out.
        return shownViews(ImageView.class).stream().filter(view -> view.getId() == R.id.adIcon
                && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null).count();
    }
}
