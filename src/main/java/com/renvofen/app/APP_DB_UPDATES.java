/*
 * Steps of the database schema; with two constants, the last ordinal, and so the schema version,
 * is 1.
 */
package com.renvofen.app;

/**
 * Database versions, oldest first. The ordinal of the last one is the schema version, which
 * SQLite needs at 1 or more, so it is never the first constant.
 */
enum APP_DB_UPDATES
{
	CONFIGURATION_UPDATE_INITIAL,
	CONFIGURATION_UPDATE_LASTEST
};
