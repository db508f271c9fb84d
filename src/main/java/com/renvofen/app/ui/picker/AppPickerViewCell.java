/*
 * A LinearLayout row that serves as the NetworkRequestDelegate of a request, so that request's
 * callbacks come back to the row; NetworkChunkRequest.perform calls them on the main thread.
 */
package com.renvofen.app.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.utilities.AppLog;

/**
 * Row of a picker. It is the delegate of the row's icon download: subclasses show the icon in
 * requestFinished, and failures are only logged.
 */
public class AppPickerViewCell extends LinearLayout implements NetworkRequestDelegate {

	public AppPickerViewCell(Context context) {
		super(context);
	}

	public AppPickerViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void requestFinished(NetworkRequest request) {
	}

	@Override
	public void requestFailed(NetworkRequest request, int errorCode) {
		// The errorCode argument is not printed. The log shows the request's stored error text,
		// which perform sets before it calls requestFailed.
		AppLog.d(AppLog.LOGGER_CONNECTION_COMPONENT, "requestFailed (" + String.valueOf(request.getRequestIdentifier()) + ") StatusCode: " + String.valueOf(request.getResponseStatusCode()) + " StatusMessage: " + String.valueOf(request.getResponseStatusMessage()) + " ErrorCode: " + request.getError());
	}
}
