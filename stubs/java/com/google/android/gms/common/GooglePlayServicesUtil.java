/*
 * Stand-in for Google Play services (common), which no package registry serves.
 * This device's replacement services (this folder's GCM stand-in) are always there, so the check
 * answers SUCCESS and no error needs the user.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Fixed here, whereas the library checks the installed Play services and can return other
		// codes.
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	/** There is no error the user could resolve, so there is no dialog. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}
}
