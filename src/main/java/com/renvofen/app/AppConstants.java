/*
 * Fixed values of this build: the server catalog, the data set, the framework and custom version
 * numbers, and the fallback server address.
 */
package com.renvofen.app;

/**
 * Build constants of this installation.
 */
public class AppConstants
{
	/** The server catalog version; it sits above the four data bits of the API key. */
	public static final int APP_SERVER = 6;
	/** The data set of the server; it must stay below 16. */
	public static final int APP_DATA = 2;
	public static final int APP_VERSION_FRAMEWORK = 1;
	public static final int APP_VERSION_CUSTOM = 2;
	/** The server used until the "server_url" setting names another. */
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";
}
