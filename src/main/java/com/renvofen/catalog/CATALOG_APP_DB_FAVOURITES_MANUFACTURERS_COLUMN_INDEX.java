/*
 * Two column positions with ordinals zero and one; the last constant's ordinal, two, counts them.
 */
package com.renvofen.catalog;

enum CATALOG_APP_DB_FAVOURITES_MANUFACTURERS_COLUMN_INDEX
{
	FAVOURITES_MANUFACTURERSS_USER_ID_INDEX,
	FAVOURITES_MANUFACTURER_MANUFACTURER_ID_INDEX,
    FAVOURITES_MANUFACTURER_LAST_INDEX
};
