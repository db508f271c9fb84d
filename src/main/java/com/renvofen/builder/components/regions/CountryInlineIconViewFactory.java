/*
 * Country picker variant that keeps the "country" field type through the inherited constructor but
 * uses the login layout.
 */
package com.renvofen.builder.components.regions;

import com.renvofen.builder.R;

public class CountryInlineIconViewFactory extends CountryViewFactory {
	public static final CountryInlineIconViewFactory instanceFactory= new CountryInlineIconViewFactory();
	@Override
	public int cellIdentifier() {
		return R.layout.country_login_view_cell;
	}
}
