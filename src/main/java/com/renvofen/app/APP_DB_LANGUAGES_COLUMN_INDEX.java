/*
 * Column indexes of the stored languages table; the ordinal of LANGUAGES_LAST_INDEX, 3, equals the
 * column count.
 */
package com.renvofen.app;

/**
 * Ordinals follow declaration order, so reordering or inserting shifts later indexes.
 */
enum APP_DB_LANGUAGES_COLUMN_INDEX
{
	LANGUAGES_LANGUAGE_INDEX,
	LANGUAGES_SERVER_TIME_INDEX,
	LANGUAGES_MODIFY_INDEX,
	LANGUAGES_LAST_INDEX
};
