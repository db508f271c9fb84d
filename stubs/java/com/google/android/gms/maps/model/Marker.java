/*
 * Stand-in for the Google Maps Android API v2 (Play Services), which no package registry serves.
 * A marker on the map: keeps its options, its anchor and whether its info window is open.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	private boolean infoWindowShown = false;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public void setAnchor(float anchorU, float anchorV) {
		this.anchorU = anchorU;
		this.anchorV = anchorV;
	}

	/** The vertical anchor, in marker heights: 1 puts the marker's foot on its position. */
	public float getAnchorV() {
		return anchorV;
	}

	public void showInfoWindow() {
		// Other markers' info windows stay flagged open, while the library shows one info window
		// at a time.
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
