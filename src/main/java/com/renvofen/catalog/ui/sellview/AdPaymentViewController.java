/*
 * Shows the paying options used to activate an ad. activateAdWithID shows the HUD and loads the
 * activation form into the shared builderForm, and refreshView hides the HUD once the form is
 * drawn. The submission string comes straight from the form, and cells keep their default
 * background; there is no submit handling of its own.
 */
package com.renvofen.catalog.ui.sellview;

import android.view.View;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.form.builder.BuilderFormAdapter;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.utilities.IndexPath;

public class AdPaymentViewController extends SellFragmentBuilder 
{
  /**
   * Created on the first getInstance call and reused by every later call.
   */
  private static AdPaymentViewController instance = null;
  
  public static AdPaymentViewController getInstance(SellFragmentBuilderDelegate delegate)
  {
    if (instance == null)
    {
      instance = new AdPaymentViewController ();
    }
    // Each call sets the delegate, so the latest caller gets the form's callbacks.
    instance.delegate = delegate;
    return instance;
  }
  
  public void activateAdWithID(String advertID)
  {
    AppDelegate.ui().showHUD();
    CatalogAppDelegate.connection().activateFormForAd(advertID, builderForm);
  }
  
  @Override
  protected int getLayoutId() 
  {
    return R.layout.payingoptions_ad_view;
  }
  
  @Override
  public String formSubmitionString() 
  {
    // Delegates directly to the shared builderForm.
    return builderForm.formSubmitionString();
  }

  @Override
  public void setCellBackground(View viewCell,BuilderFormAdapter<?> dataSource, IndexPath indexPath)
  {
    // Cells keep their default background here.
  }
  
  @Override
  public void refreshView() 
  {
    super.refreshView();
    AppDelegate.ui().hideHUD();
  }
}
