/*
 * Stand-in for the Google Maps Android API v2 (Play Services), which no package registry serves.
 * Draws nothing: it keeps the markers and the camera it is given, ends a camera move after its
 * duration on the main looper (an earlier move still running is cancelled), and hands marker taps
 * to the listener.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener = null;
	private CameraPosition cameraPosition = null;
	private CancelableCallback pendingCallback = null;
	private Runnable pendingMove = null;

	GoogleMap() {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		if (pendingMove != null) {
			handler.removeCallbacks(pendingMove);
			pendingMove = null;
			if (pendingCallback != null) {
				pendingCallback.onCancel();
			}
		}
		// The camera takes its end position at once, so getCameraPosition gives the target during
		// the move, unlike the library.
		cameraPosition = update.position;
		pendingCallback = callback;
		pendingMove = new Runnable() {
			@Override
			public void run() {
				pendingMove = null;
				pendingCallback = null;
				if (callback != null) {
					callback.onFinish();
				}
			}
		};
		handler.postDelayed(pendingMove, durationMs);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
	}

	/** The markers added so far, oldest first. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** A marker tap: the listener first; unless it takes the tap, the info window opens. */
	void clickNewestMarker() {
		if (markers.isEmpty()) {
			return;
		}
		Marker marker = markers.get(markers.size() - 1);
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			// The library also moves the camera to the marker when the listener does not take the
			// tap.
			marker.showInfoWindow();
		}
	}
}
