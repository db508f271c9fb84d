/*
 * Two column positions with ordinals zero and one; the last constant's ordinal, two, counts them.
 */
package com.renvofen.catalog;

enum CATALOG_APP_DB_FAVOURITES_DEALERS_COLUMN_INDEX
{
	FAVOURITES_DEALERS_USER_ID_INDEX,
	FAVOURITES_DEALERS_DEALER_ID_INDEX,
    FAVOURITES_DEALERS_LAST_INDEX
};
