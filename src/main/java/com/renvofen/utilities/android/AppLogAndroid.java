/*
 * Sends AppLog output to android.util.Log, using the facility as the Android log tag.
 */
package com.renvofen.utilities.android;

import android.util.Log;

import com.renvofen.utilities.AppLog;

public class AppLogAndroid extends AppLog {

	/**
	 * Lazily sets the shared logImpl; if one is already installed, that existing logger is
	 * returned unchanged.
	 */
	public static AppLog init() {
		if (logImpl == null) {
			logImpl = new AppLogAndroid();
		}
		return logImpl;
	}

	// Levels other than INFO, WARNING and ERROR log as debug
	protected void log(int errorLevel, String facility, String message) {
		switch (errorLevel) {
		case AppLog.INFO:
			Log.i(facility, message);
			break;
		case AppLog.WARNING:
			Log.w(facility, message);
			break;
		case AppLog.ERROR:
			Log.e(facility, message);
			break;
		default:
			Log.d(facility, message);
			break;
		}
	}
}
