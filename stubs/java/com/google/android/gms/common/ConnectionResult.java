/*
 * Stand-in for Google Play services (common), which no package registry serves.
 * The result code that the availability check gives.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
