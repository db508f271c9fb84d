/*
 * Base for form-driven catalog screens. It holds a BuilderForm, a table form by default, and
 * forwards cell editing events, reloads, field resets and the submission string to it. If the view
 * has a listview and the form is a table form, the form's adapter becomes the list's data source
 * and click listener. refreshView later notifies that same adapter. Submission hooks return 0 and
 * formFileNameAndPath returns null, as defaults for subclasses.
 */
package com.renvofen.catalog.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvofen.app.ui.AppCellLinearLayout;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewCellDelegate;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.builder.form.builder.BuildFormDelegate;
import com.renvofen.builder.form.builder.BuilderForm;
import com.renvofen.builder.form.builder.BuilderFormAdapter;
import com.renvofen.builder.form.builder.BuilderFormTable;
import com.renvofen.catalog.R;
import com.renvofen.utilities.IndexPath;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.InputStreamReader;

public abstract class CatalogFragmentBuilder extends CatalogFragment implements BuildFormDelegate, BaseViewCellDelegate  
{
	protected BuilderForm builderForm;
	protected ListView listView = null;
	
	/**
	 * createBuilderForm runs inside the constructor, so a subclass override runs before that
	 * subclass's own fields are initialized.
	 */
	protected CatalogFragmentBuilder() 
	{
		builderForm = createBuilderForm(this);
	}
	
	/**
	 * Lets a different object receive the form's delegate callbacks instead of this fragment.
	 */
	protected CatalogFragmentBuilder(BuildFormDelegate builderFormDelegate)
	{
		builderForm = createBuilderForm(builderFormDelegate);
	}
	
	protected BuilderForm createBuilderForm(BuildFormDelegate builderFormDelegate)
	{
		return new BuilderFormTable(builderFormDelegate);
	}
	
	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		listView = (ListView) view.findViewById(R.id.listview);
		// Binding is skipped when the layout has no listview or the form is not a
		// BuilderFormTable.
		if(listView!=null && builderForm instanceof BuilderFormTable)
		{
			((BuilderFormTable) builderForm).getAdapter().setObj(listView);
			
			listView.setAdapter(((BuilderFormTable) builderForm).getAdapter());
			listView.setOnItemClickListener(((BuilderFormTable) builderForm).getAdapter());
			
			// A transparent selector suppresses the list's default press highlight.
			listView.setSelector(R.color.transparent);
		}
	}
	
	@Override
	public void reloadData()
	{
		// The superclass reloads first, then the form.
		super.reloadData();
		
		builderForm.reloadData();
	}
	
	public void cleanFormFieldValues()
	{
		builderForm.cleanFormFieldValues();
	}
	
	protected String formSubmitionString()
	{
		return builderForm.formSubmitionString();
	}
	
	@Override
	public String iconBaseUrl() 
	{
		return builderForm.iconBaseUrl();
	}
	
	@Override
	public String formTitle() 
	{
		return builderForm.formTitle();
	}
	
	@Override
	public void valueChange(BaseViewCell cell){
		builderForm.valueChange(cell);
	}
	
	@Override
	public void didStartEditing(BaseViewCell cell) {
		builderForm.didStartEditing(cell);
	}
	
	@Override
	public void didEndEditing(BaseViewCell cell) {
		builderForm.didEndEditing(cell);
	}
	
	@Override
	public void didRequestFocus(BaseViewCell cell) {
		builderForm.didRequestFocus(cell); 
	}
	
	@Override
	public void next(BaseViewCell cell)
	{
		builderForm.next(cell);
	}
	@Override
	public void previous(BaseViewCell cell)
	{
		builderForm.previous(cell);
	}
	@Override
	public void done(BaseViewCell cell)
	{
		builderForm.done(cell);
	}
	@Override
	public BaseViewCellProtocol viewForFieldType(String fieldType, XmlNodeBase fieldNode)
	{
		// Field views come from the static BuilderForm.viewForField, so they do not depend on this
		// fragment's form instance.
		return BuilderForm.viewForField(fieldType, fieldNode);
	}
	
	@Override
	public InputStreamReader formFileNameAndPath() 
	{
		return null;
	}
	
	@Override
	public void refreshView() 
	{
		// notifyDataSetChanged makes the list re-read the adapter. This is skipped under the same
		// conditions as the binding in inflateView.
		if(listView!=null && builderForm instanceof BuilderFormTable)
		{
			((BuilderFormTable) builderForm).getAdapter().notifyDataSetChanged();
			
			listView.invalidate();
		}
	}
	
	@Override
	public boolean isLoading() 
	{
		return false;
	}
	@Override
	public int submitForm() 
	{
		return 0;
	}
	
	@Override
	public int submitFormOk() 
	{	
		return 0;
	}
	
	@Override
	public int submitFormFail()
	{
		return 0;
	}
	
	@Override
	public int nextForm()
	{
		return 0;
	}	
	
	@Override
	public void setCellBackground(View viewCell, BuilderFormAdapter<?> dataSource, IndexPath indexPath)
	{
		// Only AppCellLinearLayout cells get the default background; other views are left
		// unchanged.
		if(viewCell instanceof AppCellLinearLayout)
		{
			((AppCellLinearLayout) viewCell).setCellDefaultBackgroud(dataSource, indexPath);
		}
	}
}
