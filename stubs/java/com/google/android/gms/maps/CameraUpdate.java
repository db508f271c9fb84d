/*
 * Stand-in for the Google Maps Android API v2 (Play Services), which no package registry serves.
 * A camera move: the position that the camera goes to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
