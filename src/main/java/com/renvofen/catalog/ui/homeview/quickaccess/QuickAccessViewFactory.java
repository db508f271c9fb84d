/*
 * View-link factory whose cells use the quick-access cell layout; its shared instance is what the
 * quick-access form returns for "view" fields.
 */
package com.renvofen.catalog.ui.homeview.quickaccess;

import com.renvofen.builder.components.viewlink.ViewLinkViewFactory;
import com.renvofen.catalog.R;

public class QuickAccessViewFactory extends ViewLinkViewFactory
{
	public final static QuickAccessViewFactory instanceFactory = new QuickAccessViewFactory();
	
	@Override
	public int cellIdentifier()
	{
		return R.layout.quickaccess_view_cell;
	}
}
