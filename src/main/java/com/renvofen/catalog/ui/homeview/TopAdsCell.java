/*
 * Shows one top ad in the top ads strip and loads its image through the top ad image request.
 */
package com.renvofen.catalog.ui.homeview;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.ui.adsview.AdsCell;
import com.renvofen.network.NetworkFileRequest;

public class TopAdsCell extends AdsCell
{

	public TopAdsCell(Context context) 
	{
		super(context);
	}

	public TopAdsCell(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	public NetworkFileRequest imageNotFound()
	{
		thumbnail.setImageBitmap(null);
		// The previous image is cleared first; the large thumbnail URL is used, and the regular
		// one only when the large one is null.
		String thumbnailUrl  = ad.getThumbnailLarge() !=  null ?  ad.getThumbnailLarge() : ad.getThumbnail();
		return CatalogAppDelegate.connection().getTopAdImage(thumbnailUrl, ad.getThumbnailName(), this);
	}
}
