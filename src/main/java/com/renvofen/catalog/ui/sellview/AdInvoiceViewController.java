/*
 * Runs the invoice step for an ad. invoiceAd shows the HUD and loads the invoice form for the ad
 * and its options into builderForm. refreshView hides the HUD once the form is drawn, and
 * submitForm posts the form's values against the form's ad ID. After a successful submit,
 * submitFormOk reads the server's status node to record the purchase as an analytics transaction.
 */
package com.renvofen.catalog.ui.sellview;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.xmlparser.XmlNodeBase;

public class AdInvoiceViewController extends SellFragmentBuilder 
{
  /**
   * Created on the first getInstance call and reused by every later call.
   */
  private static AdInvoiceViewController instance = null;
  
  public static AdInvoiceViewController getInstance(SellFragmentBuilderDelegate delegate)
  {
    if (instance == null)
    {
      instance = new AdInvoiceViewController ();
    }
    // Each call sets the delegate, so the latest caller gets the form's callbacks.
    instance.delegate = delegate;
    return instance;
  }

  public void invoiceAd(String advertID, String options)
  {
    AppDelegate.ui().showHUD();
    CatalogAppDelegate.connection().invoiceFormForAd(advertID, options, builderForm);
  }
  
  @Override
  protected int getLayoutId() 
  {
    return R.layout.invoice_ad_view;
  }
  
  @Override
  public int submitFormOk()
  {
    // If the form holds no status node, no transaction is logged, but the HUD is still hidden.
    XmlNodeBase status = builderForm.formNode().getSubnodeByName("status"); //$NON-NLS-1$
    if (status != null)
    {
      String transactionID = status.getAttribute("transaction"); //$NON-NLS-1$
      String productCode = status.getAttribute("product"); //$NON-NLS-1$
      String category = status.getAttribute("category"); //$NON-NLS-1$
      double taxes = status.getAttributeAsDouble("taxes"); //$NON-NLS-1$
      // The price comes from the "chf" attribute and is parsed as a double, in the same way as
      // taxes.
      double price = status.getAttributeAsDouble("chf"); //$NON-NLS-1$
      
      // The phone model goes in the second argument and the form's ad ID in the fourth.
      AppDelegate.googleAnalytics().trackTransaction(transactionID,
                                                     AppDelegate.properties().getPhoneModel(),
                                                     productCode,
                                                     formAdID(),
                                                     category, 
                                                     price,
                                                     taxes);
    }
    AppDelegate.ui().hideHUD();
    return 0;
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
    // A null string sends nothing, and in that case the HUD is never shown.
    if (values != null)
    {
      AppDelegate.ui().showHUD();
      CatalogAppDelegate.connection().submitInvoiceForAdID(formAdID(), values, this);
    }
    return 0;
  }
}
