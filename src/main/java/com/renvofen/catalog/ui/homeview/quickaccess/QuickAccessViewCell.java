/*
 * Quick-access list cell that adds nothing to the view-link cell and keeps both standard View
 * constructors, so it can be inflated from layout XML.
 */
package com.renvofen.catalog.ui.homeview.quickaccess;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.components.viewlink.ViewLinkViewCell;

public class QuickAccessViewCell extends ViewLinkViewCell
{
	public QuickAccessViewCell(Context context)
	{
		super(context);
	}

	public QuickAccessViewCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
