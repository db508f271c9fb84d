/*
 * A phone factory singleton that keeps the parent's field type and XML parsing but hands back the
 * login cell layout.
 */
package com.renvofen.builder.components.phone;

import com.renvofen.builder.R;

public class PhoneInlineIconViewFactory extends PhoneViewFactory {
	public static final PhoneInlineIconViewFactory instanceFactory = new PhoneInlineIconViewFactory();

	@Override
	public int cellIdentifier() {
		return R.layout.phone_login_view_cell;
	}
}
