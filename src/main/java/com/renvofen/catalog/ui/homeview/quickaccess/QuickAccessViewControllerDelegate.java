/*
 * Callbacks a host supplies to the quick-access form on top of the general build-form delegate.
 */
package com.renvofen.catalog.ui.homeview.quickaccess;

import com.renvofen.builder.form.builder.BuildFormDelegate;

public interface QuickAccessViewControllerDelegate extends BuildFormDelegate
{
	public int splitViewPoint();

	public boolean didSelectQuickAccess(String name, String form);
}
