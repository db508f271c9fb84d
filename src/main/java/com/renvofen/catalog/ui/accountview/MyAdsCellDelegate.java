/*
 * Callbacks a My Ads cell uses to edit an ad or run an action.
 */
package com.renvofen.catalog.ui.accountview;

import com.renvofen.catalog.dao.Ad;

public interface MyAdsCellDelegate{
	
	public void editAd(Ad pAd);
	public void executeAction(int pActionIndex, Ad pAd);

}
