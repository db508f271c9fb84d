/*
 * Hosts the quick-access form: one shared fragment, made on first request with the given delegate,
 * inflates its layout, hands its top and bottom lists to the form, and passes each reload on to
 * the form after its own.
 */
package com.renvofen.catalog.ui.homeview.quickaccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.CatalogFragment;

public class QuickAccessViewFragment extends CatalogFragment
{
	private static QuickAccessViewFragment instance = null;
	protected QuickAccessBuilderForm builderForm;

	/**
	 * The delegate is used only when the instance is first made; later calls get the same fragment
	 * and form whatever delegate they pass.
	 */
	public static QuickAccessViewFragment getInstance(QuickAccessViewControllerDelegate delegate)
	{
		synchronized(QuickAccessViewFragment.class)
		{
			if (instance == null)
			{
				instance = new QuickAccessViewFragment();
				instance.builderForm = new QuickAccessBuilderForm(delegate);
			}
		}
		return instance;
	}

	@Override protected int getLayoutId()
	{
		return R.layout.quickaccess_view;
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.inflateView(inflater, container, savedInstanceState);
		builderForm.setTop((ListView) view.findViewById(R.id.listtop));
		builderForm.setBottom((ListView) view.findViewById(R.id.listbottom));
	}

	@Override
	public void reloadData()
	{
		super.reloadData();
		builderForm.reloadData();
	}
}
