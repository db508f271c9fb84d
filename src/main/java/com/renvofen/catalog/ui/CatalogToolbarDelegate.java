/*
 * Tab identifiers shared by the toolbar and its delegate. The string ids serve as fragment tags
 * and selectTab arguments, and the numeric ids number the same five tabs from 0 to 4.
 */
package com.renvofen.catalog.ui;

public interface CatalogToolbarDelegate 
{
	//Tabs
	public static final String TAB_HOME    = "home";
	public static final String TAB_SELL    = "sell";
	public static final String TAB_SEARCH  = "search";
	public static final String TAB_ACCOUNT = "account";
	public static final String TAB_MORE    = "more";
	
	public static final int TAB_HOME_ID = 0;
	public static final int TAB_SELL_ID = 1;
	public static final int TAB_SEARCH_ID = 2;
	public static final int TAB_ACCOUNT_ID = 3;
	public static final int TAB_MORE_ID = 4;

	/**
	 * Shows the given tab; CatalogAppViewController's implementation always returns 0.
	 */
	public int selectTab(String tab, boolean animated);
}
