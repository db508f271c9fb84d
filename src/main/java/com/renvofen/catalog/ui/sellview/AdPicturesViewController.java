/*
 * Manages an ad's pictures. managePicForAdWithID loads the picture form, and the list shows it
 * with drag-and-drop reordering when the layout supports it. The add button offers a choice
 * between the camera and the gallery. Each returned image is scaled to fit 1024 pixels per side,
 * written as a JPEG temp file and uploaded against the form's ad ID. A finished request that
 * carries a server error shows a dialog and reloads the pictures for the stored adID; a failed
 * request pops back to the root fragment. adID and photoFile carry state between these callbacks.
 */
package com.renvofen.catalog.ui.sellview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.form.builder.BuildFormDelegate;
import com.renvofen.builder.form.builder.BuilderForm;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.galsaren.DragNDrop.DragNDropListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class AdPicturesViewController extends SellFragmentBuilder implements PicturesAdBuilderForm.PicturesAdBuilderFormDelegate, NetworkRequestDelegate, View.OnClickListener, DialogInterface.OnClickListener
{
  /**
   * Created on the first getInstance call and reused by every later call.
   */
  private static AdPicturesViewController instance = null;
  /**
   * Request codes that tell camera results apart from gallery results in onActivityResult.
   */
  private static final int TAKE_PICTURE = 0;
  private static final int SELECT_PICTURE = 1;
  /**
   * Largest width or height, in pixels, allowed for an uploaded picture.
   */
  private static final int MAX_IMAGE_SIZE = 1024;
  
  public static String kXmlNodeImagesAttributeMaxWidth = "max_width"; //$NON-NLS-1$
  public static String kXmlNodeImagesAttributeMaxHeight = "max_height";  //$NON-NLS-1$
  
  
  
  Button addButton;
  Button takeButton;
  /**
   * Kept so that a server error can reload the pictures of the same ad.
   */
  String adID = null;
  /**
   * Output file of the last camera capture, read back in onActivityResult.
   */
  File photoFile;
  
  public static AdPicturesViewController getInstance(SellFragmentBuilderDelegate delegate)
  {
    if (instance == null)
    {
      instance = new AdPicturesViewController ();
    }
    // Each call sets the delegate, so the latest caller gets the form's callbacks.
    instance.delegate = delegate;
    return instance;
  }

  public void managePicForAdWithID(String advertID)
  {
    this.adID = advertID;
    // Clears the shared form before the new ad's pictures load into it.
    buildForm().cleanForm();
    AppDelegate.ui().showHUD();
    CatalogAppDelegate.connection().picturesForAd(advertID, builderForm);
  }
  
  @Override
  protected int getLayoutId() 
  {
    return R.layout.pictures_ad_view;
  }
 
  @Override
  protected void inflateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState)
  {
    super.inflateView(inflater, container, savedInstanceState);
    
    // The adapter is attached only when the layout has a list, and drop and drag listeners only
    // when that list is a DragNDropListView; the form receives both kinds of event.
    if (listView != null)
      listView.setAdapter(buildForm().getAdapter());
    if (listView instanceof DragNDropListView)
    {
      ((DragNDropListView)listView).setDropListener(buildForm());
      ((DragNDropListView)listView).setDragListener(buildForm());
    }
    addButton = (Button)view.findViewById(R.id.addPicture);
    if (addButton != null)
    {
      addButton.setText(AppDelegate.LocalizedString("add picture")); //$NON-NLS-1$
      addButton.setBackgroundResource(AppDelegate.r("drawable", "add_image_background")); //$NON-NLS-1$ //$NON-NLS-2$
      addButton.setOnClickListener(this);
    }
    
  }
  
  @Override
  protected BuilderForm createBuilderForm(BuildFormDelegate builderFormDelegate) 
  {
    // The delegate must implement PicturesAdBuilderFormDelegate, or this cast throws
    // ClassCastException.
    return new PicturesAdBuilderForm((PicturesAdBuilderForm.PicturesAdBuilderFormDelegate)builderFormDelegate);
  }
  
  @Override
  public void refreshView() 
  {
    // Does not call super: it refreshes the form, the central button and the adapter directly,
    // then hides the HUD.
    buildForm().refresh();
    setCentralButton();
    if (listView != null)
    {
      buildForm().getAdapter().notifyDataSetChanged();
      listView.invalidate();
    }
    AppDelegate.ui().hideHUD();
  }
  
  protected PicturesAdBuilderForm buildForm()
  {
    // This cast holds because createBuilderForm always builds a PicturesAdBuilderForm.
    return (PicturesAdBuilderForm)builderForm;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) 
  {
    // which holds the position of the item chosen in the list built by onClick(View): 0 is the
    // camera and 1 is the gallery. The cancel button passes a negative constant, so it does
    // nothing.
    if (which == 0 )
    {
      Intent takePicture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
      // The camera writes the photo to this file; its result intent carries no data.
      photoFile = new File(getActivity().getExternalCacheDir(), "photo.jpg"); //$NON-NLS-1$
      takePicture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
      startActivityForResult(takePicture, TAKE_PICTURE);
    }
    else if (which == 1)
    {
      Intent intent = new Intent();
      intent.setType("image/*"); //$NON-NLS-1$
      intent.setAction(Intent.ACTION_GET_CONTENT);
      // Lets the gallery return several images; these arrive as ClipData rather than as the data
      // URI.
      intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
      startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE); //$NON-NLS-1$
    }
  }

  @Override
  public void onClick(View v) 
  {
    // The same controller listens to both the list items and the cancel button.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
    builder.setItems(new String[]{AppDelegate.LocalizedString("Take picture"), AppDelegate.LocalizedString("Select picture")}, this);  //$NON-NLS-1$//$NON-NLS-2$
    builder.setNegativeButton(AppDelegate.LocalizedString("cancel"), this);  //$NON-NLS-1$
    builder.setCancelable(true);  
    AlertDialog alert = builder.create();  
    alert.show();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
  {
    super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

    switch (requestCode) 
    { 
      case TAKE_PICTURE:
      case SELECT_PICTURE:
           if (resultCode == Activity.RESULT_OK)
           {  
             // A photo is read from its file. A single picture comes back as the data URI; several
             // come as ClipData, which is read only on API 16 and up. With neither, nothing is
             // uploaded.
             Uri selectedImage = requestCode == TAKE_PICTURE ? Uri.fromFile(photoFile) : imageReturnedIntent.getData();
             if (selectedImage != null)
             {
               uploadImage(selectedImage);
             }
             else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
             {
               ClipData clipData = imageReturnedIntent.getClipData();
               if (clipData != null)
               {
                 for (int i = 0; i < clipData.getItemCount(); i++)
                 {
                   ClipData.Item item = clipData.getItemAt(i);
                   uploadImage(item.getUri());
                 }
               }
             }
          }
          break;
    }
  }
  
  /**
   * Keeps the aspect ratio and scales the longer side down to MAX_IMAGE_SIZE; images already
   * within bounds keep their size. Example: 3000x2000 gives a factor of 1024/3000, about 0.341, so
   * the result is 1024x682; a portrait 1000x4000 gives a factor of 0.256, so the result is
   * 256x1024.
   */
  public void uploadImage(Uri imageUrl)
  {
    Bitmap pic = AppDelegate.ui().imageFromPath(imageUrl);
    if (pic != null)
    {
      int max_width = MAX_IMAGE_SIZE;
      int max_height = MAX_IMAGE_SIZE;
      
      float newHeight = pic.getHeight();
      float newWidth = pic.getWidth();
      // A square picture takes the else branch, where width is checked first.
      if (  pic.getHeight() > pic.getWidth() )
      {
        if (  pic.getHeight() > max_height )
        {
          float oldHeight = pic.getHeight();
          float scaleFactor = max_height / oldHeight;
          newWidth = pic.getWidth() * scaleFactor;
          newHeight = oldHeight * scaleFactor;
        }
        if (  newWidth > max_width ) 
        {
          float oldWidth = newWidth;
          float scaleFactor = max_width / oldWidth;
          newHeight = newHeight * scaleFactor;
          newWidth = oldWidth * scaleFactor;
        }
      }
      else
      {
        if (  pic.getWidth() > max_width ) 
        {
          float oldWidth = pic.getWidth();
          float scaleFactor = max_width / oldWidth;
          newHeight = pic.getHeight() * scaleFactor;
          newWidth = oldWidth * scaleFactor;
        }
        if (  newHeight > max_height )
        {
          float oldHeight = newHeight;
          float scaleFactor = max_height / oldHeight;
          newWidth = newWidth * scaleFactor;
          newHeight = oldHeight * scaleFactor;
        }
      }
    
      // A picture with a zero side is not uploaded.
      if ( newHeight != 0 && newWidth != 0 ) 
      {  
        // The upload name is the base name of the source path, or null when no path can be
        // resolved.
        String fileName = AppDelegate.properties().getPath(imageUrl);
        if (fileName != null)
          fileName = new File(fileName).getName();
        
        // The last argument, false, turns off bilinear filtering when scaling.
        Bitmap newPic = Bitmap.createScaledBitmap(pic, (int)newWidth, (int)newHeight, false);
        
        File file = null;
        try 
        {
          // A null directory means the default temp directory, and a null suffix gives ".tmp". The
          // prefix is fixed, as a picture's own name may be shorter than the three characters
          // that it needs.
          file = File.createTempFile("picture", null, null);  
        } 
        catch (IOException e1) 
        {
          e1.printStackTrace();
        }

        try 
        {
          FileOutputStream out = new FileOutputStream(file);
          // JPEG quality 90 out of 100.
          newPic.compress(Bitmap.CompressFormat.JPEG, 90, out);
          out.close();                
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }         

        // The form is passed as the last argument, the same way picturesForAd passes it.
        CatalogAppDelegate.connection().uploadPicture(fileName, file, formAdID(), builderForm); 
      }
    }
  }
  
  @Override
  public void requestFinished(NetworkRequest request) 
  {
    AppLog.d( "CONNECTION", //$NON-NLS-1$
        "requestFinished StatusCode: %d StatusMessage: %s ErrorCode: %s", //$NON-NLS-1$
        request.getResponseStatusCode(),
        request.getResponseStatusMessage(),
        request.getError());
    // Assumes every request arriving here is a NetworkXmlRequest. On a server error,
    // managePicForAdWithID shows the HUD again while it reloads; otherwise the HUD is hidden.
    ServerError serverError = ((NetworkXmlRequest)request).errors();
    if (serverError != null)
    {
      AppLog.e( "CONNECTION", //$NON-NLS-1$
          "requestFinished %s", //$NON-NLS-1$
          serverError.details);
      AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), serverError.details); //$NON-NLS-1$
      managePicForAdWithID(adID);
    }
    else
    {
      AppDelegate.ui().hideHUD();
    }
    // Both outcomes request an account sync.
    AppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppAccount.value());
  }

  @Override
  public void requestFailed(NetworkRequest request, int errorCode)
  {
    AppLog.d( "CONNECTION", //$NON-NLS-1$
                "requestFailed StatusCode: %d StatusMessage: %s ErrorCode: %s", //$NON-NLS-1$
                request.getResponseStatusCode(),
                request.getResponseStatusMessage(),
                request.getError());
    // Pops back to the root fragment before hiding the HUD and showing the reason.
    CatalogAppDelegate.ui().popToRootAppFragment(true);
    AppDelegate.ui().hideHUD();

    
    // Connection errors and timeouts show localized messages, and timeouts are also tracked. Any
    // other code shows the request's own error and is logged with its number.
    switch (errorCode)
    {
      case NetworkRequest.kNetworkRequestErrorCodeConnection:
        AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("no_connection"), AppDelegate.LocalizedString("check_connection")); //$NON-NLS-1$//$NON-NLS-2$
        break;

      case NetworkRequest.kNetworkRequestErrorCodeTimeOut:
        AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("time_out"), AppDelegate.LocalizedString("try_again")); //$NON-NLS-1$ //$NON-NLS-2$
        AppDelegate.googleAnalytics().trackEvent("Warnings", "TimeOut", getClass().getName(), null); //$NON-NLS-1$ //$NON-NLS-2$
        break;

      default:
        AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), request.getError()); //$NON-NLS-1$
        AppDelegate.googleAnalytics().trackEvent("Error", "Connection", getClass().getName(), (long)errorCode); //$NON-NLS-1$ //$NON-NLS-2$
        break;
    }
 }
}
