/*
 * Ordered constants naming the favourites columns by position: ordinals run from zero, and the
 * last one's ordinal, six, counts those before it.
 */
package com.renvofen.catalog;

enum CATALOG_APP_DB_FAVOURITES_COLUMN_INDEX
{
	FAVOURITE_AUTO_ID_INDEX,
	FAVOURITE_USER_ID_INDEX,
	FAVOURITE_STATUS_INDEX,
	FAVOURITE_MODE_INDEX,
	FAVOURITE_SERVER_ID_INDEX,
	FAVOURITE_CREATED_INDEX,
    FAVOURITE_LAST_INDEX
};
