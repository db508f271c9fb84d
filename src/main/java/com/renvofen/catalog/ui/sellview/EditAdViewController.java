/*
 * Edits an existing ad or creates a new one for a category. Both entry points reset the change
 * flag, clear the shared form, show the HUD and load the matching server form. refreshView hides
 * the HUD once the form is drawn, and submitForm posts the values against the form's ad ID. Cell
 * edits set valueChanged, so canGoBack asks for confirmation instead of leaving, and a positive
 * answer pops the fragment.
 */
package com.renvofen.catalog.ui.sellview;

import android.content.DialogInterface;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.dao.Category;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;

public class EditAdViewController extends SellFragmentBuilder implements DialogInterface.OnClickListener
{
  /**
   * Created on the first getInstance call and reused by every later call.
   */
  private static EditAdViewController instance = null;
  /**
   * Set by any cell edit and cleared by reloadData and by loading the next form; while set, going
   * back asks for confirmation first. It stays set after submitForm.
   */
  protected boolean valueChanged = false;
  
  public static EditAdViewController getInstance(SellFragmentBuilderDelegate delegate)
  {
    if (instance == null)
    {
      instance = new EditAdViewController ();
    }
    // Each call sets the delegate, so the latest caller gets the form's callbacks.
    instance.delegate = delegate;
    return instance;
  }
  
  @Override
  protected int getLayoutId() 
  {
    return R.layout.edit_ad_view;
  }
  
  @Override
  public void reloadData() 
  {
    // Cleared before the reload, so the reloaded form counts as unchanged.
    valueChanged = false;
    super.reloadData();
  }
  
  @Override
  public void refreshView() 
  {
    super.refreshView();
    AppDelegate.ui().hideHUD();
  }
  
  @Override
  public int submitForm() 
  {
    String values = formSubmitionString();
    if (values != null)
    {
      AppDelegate.ui().showHUD();
      CatalogAppDelegate.connection().submitAdFormForAdID(formAdID(), values, this);
    }
    return 0;
  }
  
  @Override
  public boolean canGoBack() 
  {
    // Returns false while the dialog is open; leaving then depends only on the dialog's positive
    // button.
    boolean ret = false;
    if (valueChanged)
    {
      AppDelegate.popup().confirmDialogWithDelegate(AppDelegate.LocalizedString("attention"),  //$NON-NLS-1$
                                                    AppDelegate.LocalizedString("confirm_close_window"),  //$NON-NLS-1$
                                                    this);
    }
    else
    {
      ret = super.canGoBack();
    }  
    return ret;
  }
  
  @Override
  public void valueChange(BaseViewCell cell) 
  {
    super.valueChange(cell);
    // Set after the base handling, for every edited cell.
    valueChanged = true;
  }

 
  
  public void editAdWithID(String adID)
  {
    valueChanged = false;
    builderForm.cleanForm();
    AppDelegate.ui().showHUD();
    // The edit form is loaded by ad ID, while newAddForCategory loads a create form by category
    // ID.
    CatalogAppDelegate.connection().editFormForAd(adID, builderForm);
  }
  
  public void newAddForCategory(Category category)
  {
    valueChanged = false;
    builderForm.cleanForm();
    AppDelegate.ui().showHUD();
    CatalogAppDelegate.connection().createAdFormForCategory(category.categoryID, builderForm);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) 
  {
    switch (which)
    {
      case DialogInterface.BUTTON_POSITIVE:
        // Pops the fragment directly rather than through canGoBack, which would ask again.
        AppDelegate.ui().popAppFragment(true);
        break;
        
      // Cancelling keeps the screen and the valueChanged flag as they are.
      case DialogInterface.BUTTON_NEGATIVE:
        break;
    }
    
  }
}
