/*
 * Drives two list views from one form table: the top list shows the form's ordinary groups through
 * the inherited adapter, and the bottom list shows the "other" groups through a second adapter
 * made here. Each data-source callback compares the list it is asked about, by identity, with the
 * top and bottom fields and routes to the matching group source. A list that matches neither gets
 * one section with no rows. Both lists must be attached with setTop and setBottom before
 * reloadData runs, since it refreshes both adapters and both views. Clicking any item also tells
 * the sliding menu to show the content.
 */
package com.renvofen.catalog.ui.homeview.quickaccess;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.builder.form.builder.BuilderForm;
import com.renvofen.builder.form.builder.BuilderFormAdapter;
import com.renvofen.builder.form.builder.BuilderFormTable;
import com.renvofen.catalog.R;
import com.renvofen.utilities.IndexPath;
import com.renvofen.xmlparser.XmlNodeBase;

public class QuickAccessBuilderForm extends BuilderFormTable
{
	/**
	 * Bound to the inherited adapter and compared by identity in the data-source callbacks to pick
	 * the ordinary groups.
	 */
	protected ListView top;
	protected ListView bottom;
	/**
	 * Made in setBottom from the bottom list and this form, the counterpart of the inherited
	 * adapter that setTop binds with setObj.
	 */
	protected BuilderFormAdapter<Object> bottomAdapter;

	public QuickAccessBuilderForm(QuickAccessViewControllerDelegate builderFormDelegate)
	{
		super(builderFormDelegate);
	}

	/**
	 * Handing the list to the inherited adapter with setObj lets the callbacks below recognise
	 * requests for the top list; null only clears the field and binds nothing.
	 */
	public void setTop(ListView top)
	{
		this.top = top;
		if (this.top != null)
		{
			getAdapter().setObj(this.top);
			this.top.setAdapter(getAdapter());
			this.top.setOnItemClickListener(getAdapter());
		}
	}

	/**
	 * Each non-null list gets a fresh adapter that replaces any earlier one; null clears the field
	 * but leaves the previous bottomAdapter in place.
	 */
	public void setBottom(ListView bottom)
	{
		this.bottom = bottom;
		if (this.bottom != null)
		{
			bottomAdapter = new BuilderFormAdapter<Object>(this.bottom, this);
			this.bottom.setAdapter(bottomAdapter);
			this.bottom.setOnItemClickListener(bottomAdapter);
		}
	}

	/**
	 * The cast holds because the only constructor accepts just this delegate type.
	 */
	protected QuickAccessViewControllerDelegate getBuilderFormDelegate()
	{
		return (QuickAccessViewControllerDelegate) builderFormDelegate;
	}
	
	/**
	 * Top sections come from the inherited groups, bottom sections from the other groups at the
	 * same index, and any other list gets null.
	 */
	@Override
	protected BuilderForm.Group groupAtIndex(Object obj, int section)
	{
		BuilderForm.Group group = null;
		if (obj == top)
			group = super.groupAtIndex(obj, section);
		else if (obj == bottom)
			group = otherGroupAtIndex(section);
		return group;	}

	/**
	 * Only the "view" type is overridden, with the shared quick-access factory; a null type
	 * returns null without asking the superclass.
	 */
	@Override public BaseViewCellProtocol viewForFieldType(String fieldType, XmlNodeBase fieldNode)
	{
		BaseViewCellProtocol viewClass = null;
		if (fieldType != null)
		{
			if (fieldType.equals("view"))
				viewClass = QuickAccessViewFactory.instanceFactory;
			else
				viewClass = super.viewForFieldType(fieldType, fieldNode);
		}
		return viewClass;
	}

	/**
	 * Rebuilds the inherited data first, then marks both adapters changed and redraws both lists,
	 * passing the superclass result through unchanged.
	 */
	@Override
	public int reloadData()
	{
		int returnValue = super.reloadData();
		getAdapter().notifyDataSetChanged();
		top.invalidate();
		bottomAdapter.notifyDataSetChanged();
		bottom.invalidate();
		return returnValue;
	}
	
	/**
	 * Only sections with a title get a header, so bottom-list sections, which never have one here,
	 * get none; convertView is not reused and each header is freshly inflated.
	 */
	@Override
	public View getViewForSection(Object obj, int section, View convertView, ViewGroup parent)
	{
		View sectionView = null;
		String title = getTitleForSection(obj, section);

		if (title != null)
		{
			sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quickaccess_list_section, null);
			TextView titleView = (TextView) sectionView.findViewById(R.id.title);
			if (titleView != null)
				titleView.setText(title);
		}
		return sectionView;
	}

	@Override
	public String getTitleForSection(Object obj, int section)
	{
		String title = null;
		if (obj == top)
			title = groupTitleAtIndex(section);
		return title;
	}

	/**
	 * Starts at 1, so a list matching neither field reports one section, which then has zero rows.
	 */
	@Override
	public int getNumberOfSections(Object obj)
	{
		int value = 1;
		if (obj == top)
			value = numberOfGroups();
		else if (obj == bottom)
			value = numberOfOtherGroups();
		return value;
	}

	@Override
	public int getNumberOfRowsInSection(Object obj, int section)
	{
		int value = 0;
		if (obj == top)
			value = super.getNumberOfRowsInSection(obj, section);
		else if (obj == bottom)
			value = numberOfFieldsInOthersGroupAtIndex(section);
		return value;
	}

	/**
	 * For the bottom list the IndexPath is unpacked as row, then section, for the other-group
	 * lookup.
	 */
	@Override
	public Field getItem(Object obj, IndexPath position)
	{
		Field field = null;
		if (obj == top)
			field = super.getItem(obj, position);
		else if (obj == bottom)
			field = fieldAtOtherGroupIndex(position.row, position.section);
		return field;
	}

	/**
	 * Runs the inherited click handling first, then has the sliding menu show the content.
	 */
	@Override
	public void didClickOnItem(Object obj, View view, IndexPath indexPath, Field object)
	{
		super.didClickOnItem(obj, view, indexPath, object);
		AppDelegate.appDelegate().getSlidingMenu().showContent(true);
	}
}
