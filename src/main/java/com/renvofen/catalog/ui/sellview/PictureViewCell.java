/*
 * List cell for one uploaded picture, with rotate-left, rotate-right and delete buttons.
 * setAdPicture shows the small picture from the app's temporary files and starts a download when
 * it is not there. requestFinished then loads the picture from those files again. Button clicks go
 * to the public delegate with the picture or its index; nothing happens while the delegate is
 * null. The views are found in onFinishInflate, so the cell must be inflated from a layout before
 * setAdPicture is called.
 */
package com.renvofen.catalog.ui.sellview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.form.baseview.BaseViewCellDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.entities.Picture;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.StringUtil;

public class PictureViewCell extends LinearLayout  implements View.OnClickListener, NetworkRequestDelegate
{
  protected ImageView thumbnail;
  protected Button deleteButton;
  protected Button rotateLeft;
  protected Button rotateRigh;
  protected Picture picture;
  
  /**
   * Assigned by whoever shows the cell; it receives the button actions.
   */
  public AdPictureCellDelegate delegate = null;
  
  /**
   * The delete action receives the picture's index, and the rotate actions receive the Picture
   * itself.
   */
  public static interface AdPictureCellDelegate extends BaseViewCellDelegate
  {
    void deletePictureAtIndex(int pictureIndex);
    void rotatePictureLeft(Picture picture);
    void rotatePictureRight(Picture picture);
  }
  
  public PictureViewCell(Context context)
  {
    super(context);
  }

  public PictureViewCell(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  @Override
  protected void onFinishInflate() 
  { 
    super.onFinishInflate();
    thumbnail = (ImageView)findViewById(R.id.thumbnail);
    rotateLeft = (Button)findViewById(R.id.rotateLeft);
    // Each button is optional in the layout and gets this listener only when present.
    if (rotateLeft != null)
      rotateLeft.setOnClickListener(this);
    rotateRigh = (Button)findViewById(R.id.rotateRight);
    if (rotateRigh != null)
      rotateRigh.setOnClickListener(this);
    deleteButton = (Button)findViewById(R.id.delete);
    if (deleteButton != null)
      deleteButton.setOnClickListener(this);
  }

  public void setAdPicture(Picture picture) 
  {
    this.picture = picture;
    this.thumbnail.setImageBitmap(imageNamed(picture.smallPicture));
    this.deleteButton.setText(AppDelegate.LocalizedString("delete")); //$NON-NLS-1$
  }
  
  public Bitmap imageNamed(String imageNameAndPath)
  {
    // The full path is used as the download URL, and its last component as the temporary file
    // name.
    String imageName = StringUtil.lastPathComponent(imageNameAndPath);
    
    Bitmap image = AppDelegate.ui().imageFromAppTemporaryPathNamed(imageName);
    // On a miss this returns null, and requestFinished fills in the thumbnail once the download
    // ends.
    if (image == null)
      AppDelegate.connection().getTemporaryFileFromUrl(imageNameAndPath, imageName, this);
    return image;
  }

  @Override
  public void onClick(View v) 
  {
    if (v == rotateLeft)
    {
      if (delegate != null)
        delegate.rotatePictureLeft(picture);
    }
    else if (v == rotateRigh)
    {
      if (delegate != null)
        delegate.rotatePictureRight(picture);
    }
    else if (v == deleteButton)
    {
      // Delete also requires a picture, because it needs the picture's index; the rotate actions
      // pass the picture as it is.
      if (delegate != null && picture != null)
        delegate.deletePictureAtIndex(picture.pictureIndex());
    }
  }

  
  @Override
  public void requestFinished(NetworkRequest request) 
  {
    AppLog.d( "CONNECTION", //$NON-NLS-1$
              "StatusCode: %d StatusMessage: %s ErrorCode: %s", //$NON-NLS-1$
              request.getResponseStatusCode(),
              request.getResponseStatusMessage(),
              request.getError());
    // Uses the name of the picture set at the time of the callback.
    String imageName = StringUtil.lastPathComponent(picture.smallPicture);
    this.thumbnail.setImageBitmap(AppDelegate.ui().imageFromAppTemporaryPathNamed(imageName));
  }

  @Override
  public void requestFailed(NetworkRequest request, int errorCode)
  {
    // Failures are only logged; the thumbnail stays as it was.
    AppLog.d( "CONNECTION", //$NON-NLS-1$
              "requestFailed StatusCode: " + request.getResponseStatusCode() +  //$NON-NLS-1$
              " StatusMessage: " + request.getResponseStatusMessage() +  //$NON-NLS-1$
              " ErrorCode: " + request.getError()); //$NON-NLS-1$
  }  
}
