/*
 * Two column positions with ordinals zero and one; the last constant's ordinal, two, counts them.
 */
package com.renvofen.catalog;

enum CATALOG_APP_DB_FAVOURITES_COUNTRIES_COLUMN_INDEX
{
	FAVOURITES_COUNTRIES_USER_ID_INDEX,
	FAVOURITES_COUNTRIES_COUNTRY_ID_INDEX,
    FAVOURITES_COUNTRIES_LAST_INDEX
};
