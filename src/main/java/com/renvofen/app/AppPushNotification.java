/*
 * Registers the device for push messages and turns incoming ones into a system notification.
 * register() checks Google Play services and gets a GCM token. When the stored push row no longer
 * matches, it asks the shared connection to send the token, with this object as delegate. The
 * reply reaches requestFinished, which saves the device id returned by the server together with
 * the logged-in user's id, or requestFailed, which only logs. onReceive posts each broadcast's
 * message extra through generateNotification.
 */
package com.renvofen.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.xmlparser.XmlNodeBase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class AppPushNotification extends WakefulBroadcastReceiver implements NetworkRequestDelegate {

    /**
     * Node and attribute of the server reply from which requestFinished reads the device id.
     */
    public static final String kXmlNodeRegisterDeviceNode = "registerdevice";
    public static final String kXmlNodeRegisterDeviceDeviceIDAttribute = "deviceid";
    /** The push's text, shown in the notification. */
    public static final String kMessageExtra = "message";
    /** The project number that pushes come from. */
    private static final String kSenderID = "YOUR_GCM_SENDER_ID";


    /**
     * Request code handed to the Play services error dialog; it comes back with the result of the
     * activity that dialog starts.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static AppPushNotification instance = null;
    private GoogleCloudMessaging gcm = null;

    public static AppPushNotification getInstance() {
        // The check is repeated inside the lock so a thread that waited there does not create a
        // second instance.
        if (instance == null) {
            synchronized (AppPushNotification.class) {
                if (instance == null) {
                    instance = new AppPushNotification();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error shows the
     * platform's error dialog, and any other error logs and calls finish(). Both return false, so
     * register() stops before touching GCM.
     */
    private boolean checkPlayServices() {
        boolean returnValue = true;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(AppDelegate.appDelegate());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, AppDelegate.appDelegate(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                AppLog.i("PUSHNOTIFICATION", "This device is not supported.");
                finish();
            }
            returnValue = false;
        }
        return returnValue;
    }

    public void finish() {
    }

    /**
     * Registers with GCM and sends the token to the server when it is not the stored one, or when
     * none is stored: checkPushNotificationToken(null) is false only then.
     */
    public void register() {
        if (checkPlayServices()) {
            try {
                gcm = GoogleCloudMessaging.getInstance(AppDelegate.appDelegate());
                // register blocks on the network and throws IOException on failure; the catch
                // below only logs, and nothing is sent to the server.
                String token = gcm.register(kSenderID);
                // Sends when checkPushNotificationToken finds the newest push row differs from
                // this token or from the logged-in user. It also sends when that check reports
                // false for null, which includes an empty push table.
                if (AppDelegate.db().checkPushNotificationToken(token) || !AppDelegate.db().checkPushNotificationToken(null))
                    AppDelegate.connection().registerPushNotification(token, this);
            } catch (IOException e) {
                AppLog.e("PUSHNOTIFICATION", "register " + e);
            }
        }
    }

   
    /**
     * Posts a notification that reopens the app's launcher activity. It always uses id 0, so each
     * new notification replaces the previous one instead of stacking. Auto-cancel removes it once
     * tapped.
     */
    private  static void generateNotification(Context context, String message) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.app_name);
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Play default notification sound
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Vibrate if vibrate is enabled
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(0, notification);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.d("PUSHNOTIFICATION", "Received notification");
        // getStringExtra returns null when the broadcast has no message extra, and the
        // notification is then built with null text.
        generateNotification(context, intent.getStringExtra(kMessageExtra));
    }

    @Override
    public void requestFinished(NetworkRequest request) {
        // The cast requires the finished request to be a NetworkXmlRequest; any other type throws
        // ClassCastException.
        NetworkXmlRequest xmlRequest = (NetworkXmlRequest) request;
        ServerError serverError = xmlRequest.errors();

        if (serverError != null) {
            AppLog.e("CONNECTION", "registerPushNotificationRequestFinished " + serverError.toString());
        } else {
            // The deviceid attribute of the registerdevice node, not the GCM token, is what gets
            // written to the push table.
            XmlNodeBase registerDevice = xmlRequest.content().getSubnodeByName(kXmlNodeRegisterDeviceNode);

            if (registerDevice != null) {
                String uuid = registerDevice.getAttribute(kXmlNodeRegisterDeviceDeviceIDAttribute);
                AppLog.i("CONNECTION", "REGISTER Push Notification Token:" + uuid);
                AppDelegate.db().updatePushNotificationToken(uuid);
            } else {
                AppLog.e("CONNECTION", "registerPushNotificationRequestFinished - Strange response:" + xmlRequest.content().toString());
            }
        }
    }

    @Override
    public void requestFailed(NetworkRequest request, int errorCode) {
        // Only logs; the push table keeps its previous row.
        AppLog.d("CONNECTION"
                , "registerPushNotificationRequestFailed"
                        + " StatusCode: " + String.valueOf(request.getResponseStatusCode())
                        + " StatusMessage: " + request.getResponseStatusMessage()
                        + " ErrorCode: " + request.getError()
        );
    }
}
