/*
 * Stand-in for Google Analytics v3 for Android, which no package registry serves.
 * The name of the hit field that the app sets.
 */
package com.google.analytics.tracking.android;

public final class Fields {

	/**
	 * The library's value is the protocol parameter "&cd", not this plain name.
	 */
	public static final String SCREEN_NAME = "screenName";

	private Fields() {
	}
}
