package com.renvofen.utilities.android;

import android.util.Log;

import com.renvofen.utilities.AppLog;

public class AppLogAndroid extends AppLog {

	/**
	 * Installs this class as logImpl only if none is set yet, and returns whichever instance is
	 * current.
	 */
	public static AppLog init() {
		if (logImpl == null) {
			logImpl = new AppLogAndroid();
		}
		return logImpl;
	}

	// Error levels: 2 info, 3 warning, 4 error, anything else debug
	protected void log(int errorLevel, String facility, String message) {
		switch (errorLevel) {
		case 2:
			Log.i(facility, message);
			break;
		case 3:
			Log.w(facility, message);
			break;
		case 4:
			Log.e(facility, message);
			break;
		default:
			Log.d(facility, message);
			break;
		}
	}
}
