/*
 * Four column positions with ordinals zero to three; the last constant's ordinal, four, counts
 * them.
 */
package com.renvofen.catalog;

enum CATALOG_APP_DB_USERS_ADS_COLUMN_INDEX
{
	USERS_ADS_USER_ID_INDEX,
	USERS_ADS_AD_ID_INDEX,
	USERS_ADS_DATA_INDEX,
	USERS_ADS_CREATED_INDEX,
    USERS_ADS_LAST_INDEX
};
