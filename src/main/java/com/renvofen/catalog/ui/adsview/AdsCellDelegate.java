/*
 * Callback through which a cell reports that the user set or cleared an ad's favourite flag.
 */
package com.renvofen.catalog.ui.adsview;

import com.renvofen.catalog.dao.Ad;

public interface AdsCellDelegate {
	public void setAdFavourite(Ad ad, boolean favourite);
}
