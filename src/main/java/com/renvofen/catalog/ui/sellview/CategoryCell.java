/*
 * List cell that shows a category's title and icon. setCategory asks the UI helper for the icon
 * using the world's category icon base URL, with this cell as the network callback. When that
 * request finishes, the icon is looked up again by name and shown if found; failures are only
 * logged. The views are found in onFinishInflate, so the cell must be inflated from a layout
 * before setCategory is called.
 */
package com.renvofen.catalog.ui.sellview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.dao.Category;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.network.NetworkFileRequest;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.utilities.AppLog;

public class CategoryCell extends LinearLayout implements NetworkRequestDelegate
{
  protected Category category;
  protected ImageView thumbnail;
  protected TextView title;
  protected NetworkFileRequest request = null;
  
  public CategoryCell(Context context) 
  {
    super(context);
  }

  public CategoryCell(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    thumbnail = (ImageView)findViewById(R.id.adIcon);
    title = (TextView)findViewById(R.id.adTitle);
  }
  
  public void setCategory(Category category)
  {
    this.category = category;
    title.setText(category.title);
    // The bitmap shown now may be replaced later, when the request's callback arrives.
    thumbnail.setImageBitmap(AppDelegate.ui().imageName(category.icon, CatalogAppDelegate.appDelegate().getWorld().categoriesBaseIconUrl, this));
  }

  @Override
  public void requestFinished(NetworkRequest request) 
  {
    AppLog.d("CONNECTION",
             "StatusCode: %d StatusMessage: %s ErrorCode: %s",
             request.getResponseStatusCode(),
             request.getResponseStatusMessage(),
             request.getError());
    // Looks up the icon of whatever category is set at the time of the callback.
    Bitmap image = AppDelegate.ui().imageName(category.icon);
    // If the lookup finds nothing, the current thumbnail stays.
    if (image != null)
    {
      thumbnail.setImageBitmap(image);
    }
  }

  @Override
  public void requestFailed(NetworkRequest request, int errorCode)
  {
    // Failures are only logged; the thumbnail is left unchanged.
    AppLog.d( "CONNECTION", //$NON-NLS-1$
              "requestFailed (" + request.getRequestIdentifier() + //$NON-NLS-1$
              ") StatusCode: " + String.valueOf(request.getResponseStatusCode()) +  //$NON-NLS-1$
              " StatusMessage: " + request.getResponseStatusMessage() +  //$NON-NLS-1$
              " ErrorCode: " + request.getError()); //$NON-NLS-1$
  }
}
