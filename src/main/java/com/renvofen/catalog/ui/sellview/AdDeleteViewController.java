/*
 * Drives deleting an ad through a form built by the server. deleteAdWithID shows the HUD and loads
 * the delete form into the shared builderForm, and refreshView hides the HUD once that form is
 * drawn. submitForm sends nothing itself; it only opens a confirmation dialog. The dialog's
 * positive button posts the form's values plus a delete flag, with this controller as the request
 * delegate. requestFinished then asks for an account sync, runs the base handling and logs an
 * analytics event.
 */
package com.renvofen.catalog.ui.sellview;

import android.content.DialogInterface;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.network.NetworkRequest;

public class AdDeleteViewController extends SellFragmentBuilder implements DialogInterface.OnClickListener 
{
  /**
   * Created on the first getInstance call and reused by every later call.
   */
  private static AdDeleteViewController instance = null;
  
  /**
   * Appended last to every delete submission, so it is sent even when the form gives no values.
   */
  private static String kDeleteParameter = "delete" + "=" + "true"; //$NON-NLS-1$ //$NON-NLS-2$
  
  public static AdDeleteViewController getInstance(SellFragmentBuilderDelegate delegate)
  {
    if (instance == null)
    {
      instance = new AdDeleteViewController ();
    }
    // Each call sets the delegate, so the latest caller gets the form's callbacks.
    instance.delegate = delegate;
    return instance;
  }
  
  public void deleteAdWithID(String adID)
  {
    AppDelegate.ui().showHUD();
    // The instance and its form are reused, so the previous form's content is cleared before the
    // new one loads.
    builderForm.cleanForm();
    CatalogAppDelegate.connection().deleteFormForAd(adID, builderForm);
  }
  
  @Override
  public void refreshView() 
  {
    super.refreshView();
    AppDelegate.ui().hideHUD();
  }
  
  @Override
  protected int getLayoutId() 
  {
    return R.layout.delete_ad_view;
  }
  
  @Override
  public int submitForm() 
  {
    AppDelegate.popup().confirmDialogWithDelegate(AppDelegate.LocalizedString("delete_ad"),  //$NON-NLS-1$
                                                  AppDelegate.LocalizedString("delete_ad_confirm"),  //$NON-NLS-1$
                                                  this);
    // Nothing is sent here; the post happens only when the dialog's positive button is pressed.
    return 0;
  }
  
  @Override
  public void requestFinished(NetworkRequest request) 
  {
    // Asks the app to update with the account sync flag before the base class handles the
    // response.
    AppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppAccount.value());
    super.requestFinished(request);
    AppDelegate.googleAnalytics().trackEvent("Ads", "Deleted", formAdID(), null);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) 
  {
    switch (which)
    {
      // Only the positive button acts; any other button just closes the dialog.
      case DialogInterface.BUTTON_POSITIVE:
        AppDelegate.ui().showHUD();
        // Example: a form string "a=1" gives "a=1&delete=true", and a null form string gives just
        // "delete=true".
        StringBuffer values = new StringBuffer();
        String form = formSubmitionString();
        if (form != null)
        {
          values.append(form);
          values.append("&"); //$NON-NLS-1$
        }
        values.append(kDeleteParameter);
        
        CatalogAppDelegate.connection().submitDeleteFormForAdID(formAdID(), values.toString(), this);
        break;
    }
  }
}
