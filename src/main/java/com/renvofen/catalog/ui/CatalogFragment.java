/*
 * Base for catalog screens that refreshes the toolbar every time the fragment resumes, through an
 * overridable updateToolbar hook.
 */
package com.renvofen.catalog.ui;

import com.renvofen.app.ui.AppFragment;

import java.util.Dictionary;

public abstract class CatalogFragment extends AppFragment 
{
	/**
	 * Empty by default; subclasses override it to reload with parameters.
	 */
	public void reloadWithParameter(Dictionary<String, Object> parameters)
	{
		
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		updateToolbar();
	}
	
	public void updateToolbar()
	{
		// Does nothing here, implement in subclasses
	}
}
