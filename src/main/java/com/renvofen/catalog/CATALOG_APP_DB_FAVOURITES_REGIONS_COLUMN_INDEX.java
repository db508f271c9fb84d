/*
 * Two column positions with ordinals zero and one; the last constant's ordinal, two, counts them.
 */
package com.renvofen.catalog;

enum CATALOG_APP_DB_FAVOURITES_REGIONS_COLUMN_INDEX
{
	FAVOURITES_REGIONS_USER_ID_INDEX,
	FAVOURITES_REGIONS_REGION_ID_INDEX,
    FAVOURITES_REGIONS_LAST_INDEX
};
