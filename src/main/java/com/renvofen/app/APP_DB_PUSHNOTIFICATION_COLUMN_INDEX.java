/*
 * Column indexes of the stored push-notification table; the ordinal of
 * PUSHNOTIFICATION_LAST_INDEX, 3, equals the column count.
 */
package com.renvofen.app;

/**
 * Ordinals follow declaration order, so reordering or inserting shifts later indexes.
 */
enum APP_DB_PUSHNOTIFICATION_COLUMN_INDEX
{
	PUSHNOTIFICATION_TOKEN_INDEX,
	PUSHNOTIFICATION_USER_ID_INDEX,
	PUSHNOTIFICATION_CREATED_INDEX,
	PUSHNOTIFICATION_LAST_INDEX
};
