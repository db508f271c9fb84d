/*
 * Column indexes of the stored login table; the ordinal of LOGIN_LAST_INDEX, 4, equals the column
 * count.
 */
package com.renvofen.app;

/**
 * Ordinals follow declaration order, so reordering or inserting shifts later indexes.
 */
enum APP_DB_LOGIN_COLUMN_INDEX
{
	LOGIN_USER_ID_INDEX,
	LOGIN_PASS_TOKEN_INDEX,
	LOGIN_SERVER_TIME_USERS_INDEX,
	LOGIN_CREATED_INDEX,
	LOGIN_LAST_INDEX
};
