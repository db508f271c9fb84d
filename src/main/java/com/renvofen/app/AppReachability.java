/*
 * Forwards every broadcast it receives to connectedToNetwork on the shared connection.
 */
package com.renvofen.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppReachability extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        AppDelegate.connection().connectedToNetwork();
	}
}
