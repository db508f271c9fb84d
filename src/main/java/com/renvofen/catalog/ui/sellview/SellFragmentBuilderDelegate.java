/*
 * Receives the sell flow's step-forward signal from a form screen.
 */
package com.renvofen.catalog.ui.sellview;

public interface SellFragmentBuilderDelegate {

	public void next(Object sender);

}
