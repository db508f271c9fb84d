/*
 * Form table for the login and registration screens: it inflates the login-specific default and
 * advanced cells and links both to its delegate, and uses inline-icon views for text, country,
 * dropdown and phone fields. It loads the registration form file when no form is loaded yet. When
 * isAdvance holds, keyboard next and previous skip drop-down cells, and next also skips region
 * cells. Section headers appear only from the second section on, and cell backgrounds are left as
 * the layout gives them.
 */
package com.renvofen.catalog.ui.loginview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvofen.builder.components.dropdown.DropDownInlineIconViewFactory;
import com.renvofen.builder.components.dropdown.DropDownViewCell;
import com.renvofen.builder.components.phone.PhoneInlineIconViewFactory;
import com.renvofen.builder.components.regions.CountryInlineIconViewFactory;
import com.renvofen.builder.components.regions.RegionsViewCell;
import com.renvofen.builder.components.text.TextInlineIconViewCell;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.builder.form.builder.BuildFormDelegate;
import com.renvofen.builder.form.builder.BuilderAdvancedCell;
import com.renvofen.builder.form.builder.BuilderDefaultCell;
import com.renvofen.builder.form.builder.BuilderFormAdapter;
import com.renvofen.builder.form.builder.BuilderFormTable;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.IndexPath;
import com.renvofen.xmlparser.XmlNodeBase;

public class LoginBuilderFormTable extends BuilderFormTable
{
	/**
	 * One delegate must serve all three roles, because the cell factories below cast the same
	 * delegate object to each cell's delegate type.
	 */
	public interface LoginBuildFormDelegate extends BuildFormDelegate, LoginDefaultCell.LoginDefaultCellDelegate, LoginAdvancedCell.LoginAdvancedCellDelegate
	{
	}
	
	public LoginBuilderFormTable(LoginBuildFormDelegate builderFormDelegate)
	{
		super(builderFormDelegate);
	}

	@Override
	public BuilderAdvancedCell advancedCellForOwner(ViewGroup owner)
	{
		LoginAdvancedCell cell =  (LoginAdvancedCell) LayoutInflater.from(owner.getContext()).inflate(LoginAdvancedCell.cellIdentifier(),null);
		cell.delegate = (LoginAdvancedCell.LoginAdvancedCellDelegate) builderFormDelegate;
		return cell;
	}

	@Override
	public BuilderDefaultCell defaultCellForOwner(ViewGroup owner)
	{
		LoginDefaultCell cell =  (LoginDefaultCell) LayoutInflater.from(owner.getContext()).inflate(LoginDefaultCell.cellIdentifier(),null);
		cell.delegate = (LoginDefaultCell.LoginDefaultCellDelegate) builderFormDelegate;
		return cell;
	}

	/**
	 * fieldType must be non-null here, since it is compared with equals before any fallback to the
	 * superclass.
	 */
	@Override public BaseViewCellProtocol viewForFieldType(String fieldType, XmlNodeBase fieldNode)
	{
		BaseViewCellProtocol viewClass;
		if (fieldType.equals("text"))
			viewClass = TextInlineIconViewCell.instanceFactory;
		else if (fieldType.equals("country"))
			viewClass = CountryInlineIconViewFactory.instanceFactory;
		else if (fieldType.equals("dropdown"))
			viewClass = DropDownInlineIconViewFactory.instanceFactory;
		else if (fieldType.equals("phone"))
			viewClass = PhoneInlineIconViewFactory.instanceFactory;
		else
			viewClass = super.viewForFieldType(fieldType, fieldNode);
		return viewClass;
	}

	@Override
	public View getViewForSection(Object obj, int section, View convertView, ViewGroup parent)
	{
		View sectionView = null;
		// Section 0 gets no header; each later section gets a freshly inflated login header.
		if(section > 0)
		{
			sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_list_section, null);
		}
		return sectionView;
	}

	@Override
	public void didClickOnItem(Object obj, View view, IndexPath indexPath, Field object)
	{
		AppLog.e("TEST", "LOGINBUILDER didClickOnItem");
		// A click on a drop-down first calls done on the cell being edited, before the inherited
		// click handling runs.
		if(view instanceof DropDownViewCell)
			done(currentEditingCell);
		super.didClickOnItem(obj, view, indexPath, object);
	}
	
	@Override
	public void setCellBackground(View viewCell, BuilderFormAdapter<?> dataSource, IndexPath indexPath)
	{
	}

	/**
	 * The registration form is loaded from the connection's file path only when none is set, so
	 * later reloads keep the same form.
	 */
	@Override
	public int reloadData()
	{
		if(form == null)
			form = XmlNodeBase.createXmlNodeStatic(CatalogAppDelegate.connection().registrationFileNameAndPath());
		return super.reloadData();
	}
	
	@Override
	public void valueChange(BaseViewCell cell)
	{
		AppLog.e("TEST", "LOGINBUILDER valueChange");
		super.valueChange(cell);
		// isAdvance runs after the inherited handling on every value change.
		isAdvance();
	}
	
	@Override
	public void next(BaseViewCell cell)
	{
		AppLog.e("TEST", "LOGINBUILDER next");
		BaseViewCell nCell = cell;
		// Example in advanced mode: from a text cell followed by a drop-down, a region cell and
		// another text cell, the loop steps three times and lands on the second text cell; if
		// nothing suitable follows, the current cell only loses focus.
		if(isAdvance())
		{
			// walk past drop-down and region cells
			do
			{
				nCell = nextCellTo(nCell, (ViewGroup) cell.getParent());
			}while((nCell != null) && ((nCell instanceof DropDownViewCell)||(nCell instanceof RegionsViewCell)));
			// moves to the cell found, as super.next does to the following one
			cell.focusLost();
			if(nCell != null)
				nCell.onClick();
		}
		else
			super.next(cell);
	}
	
	@Override
	public void previous(BaseViewCell cell)
	{
		AppLog.e("TEST", "LOGINBUILDER previous");
		BaseViewCell pCell;
		// Example: for cells T, D1, D2, A with D1 and D2 drop-downs, starting at A the loop sees
		// D2, D1, then T and stops with cell set to D1, so the inherited previous runs from D1 and
		// moves to T.
		if(isAdvance())
		{
			pCell = cell;
			do
			{
				cell = pCell;
				pCell = previousCellTo(cell);
			}while((pCell != null) && (pCell instanceof DropDownViewCell));
			// If only drop-downs lie behind, pCell falls back to the last cell reached.
			if(pCell==null)
				pCell=cell;

			indexPathForFieldID(pCell.fieldID());
		}
			
		super.previous(cell);
	}
}
