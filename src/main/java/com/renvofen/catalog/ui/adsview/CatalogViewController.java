/*
 * Catalog variant of the advert list: requests, and adverts with no mode of their own, use
 * "catalog", and the sort dialog offers length ascending, length descending and title, each label
 * paired by index with its value.
 */
package com.renvofen.catalog.ui.adsview;

import com.renvofen.app.AppDelegate;

public class CatalogViewController extends AdsViewController
{
	private static CatalogViewController instance = null;

	public static CatalogViewController getInstance()
	{
		if (instance == null)
			instance = new CatalogViewController();
		return instance;
	}

	@Override
	protected String mode()
	{
		return "catalog";
	}

	@Override
	public String[] sortingLabels()
	{
		return new String[] {AppDelegate.LocalizedString(kSortByLengthAscending), AppDelegate.LocalizedString(kSortByLengthDescending), AppDelegate.LocalizedString("A-Z")};
	}

	@Override
	String[] sortingValues()
	{
		return new String[] {kSortByLengthAscending, kSortByLengthDescending, kSortByTitleAscending};
	}
}
