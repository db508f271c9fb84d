/*
 * Loads bitmaps from files, assets, drawable resources, content URIs and a server, and forwards
 * screen navigation and a loading dialog, all through one shared instance. The name-based lookup
 * tries the application directory, then assets, then drawable resources, and the server variant
 * starts a download through AppDelegate.connection() only when all three miss. The sampled
 * decoders read image bounds first, pick a power-of-two sample size, then decode at reduced
 * resolution. Fragment push and pop calls go to a view controller created on first use, and
 * showHUD builds a new dialog only when none is held.
 */
package com.renvofen.app;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.renvofen.app.ui.AppFragment;
import com.renvofen.app.ui.AppViewController;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AppSystemUI {
    /**
     * Holds the shared object; being protected, a subclass may assign its own instance before
     * getInstance is first called.
     */
    protected static AppSystemUI instance;

    protected AppSystemUI() { }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static AppSystemUI getInstance() {

        if(null==instance) {
            instance = new AppSystemUI();
        }
        return instance;
    }

    /**
     * Example: a 2000x1500 image with a 400x300 request gives halves 1000 and 750; the loop
     * doubles to 2 (500>400, 375>300), then to 4, where 750/4=187 fails, so it returns 4 and the
     * decode is 500x375, still at least the requested size. An image already within the request
     * returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile returns null and only fills outWidth and outHeight, so
        // the probe allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = AppSystemUI.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The same options object is reused, so the flag has to be cleared above or this call
        // would also return no bitmap.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Same two-pass decode as the file variant, reading a packaged resource by id instead of a
     * path.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = AppSystemUI.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * A null path from getPath returns null without any decode; gallery provider URIs are decoded
     * from a stream, others straight from the resolved path.
     */
    public Bitmap imageFromPath(Uri uriImage) {
        Bitmap bitmap = null;
        String imagePath = AppDelegate.properties().getPath(uriImage);
        if (imagePath!=null) {
            // Gallery provider URIs are read as a stream instead of a file path
            if(uriImage.toString().startsWith("content://com.google.android.gallery3d")
               || uriImage.toString().startsWith("content://com.sec.android.gallery3d"))
            {
                bitmap = this.getBitmap("tempFile", uriImage);
            } else {
                bitmap = BitmapFactory.decodeFile(imagePath);
            }
        }
        return bitmap;
    }

    /**
     * Gallery provider URIs are opened through the content resolver and anything else as a
     * java.net.URL stream; any exception from opening or decoding is printed and null is returned.
     */
    private Bitmap getBitmap(String dirName, Uri url){
        try {
            InputStream is = null;
            if(url.toString().startsWith("content://com.google.android.gallery3d")
               || url.toString().startsWith("content://com.sec.android.gallery3d")) {
                is = AppDelegate.appDelegate().getContentResolver().openInputStream(url);
            } else {
                is = new URL(url.toString()).openStream();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Image operations
    public Bitmap imageName(String imageName){
        // Lookup order is the application directory, then assets, then a drawable resource, and
        // the first non-null bitmap wins.
        Bitmap imageOut = AppDelegate.ui().imageFromAppPathNamed(imageName);
        if (null == imageOut) {
            imageOut = this.imageNameFromAssets(imageName);
            if (null != imageOut) {
                AppLog.d("UI", "Loaded Image %s - from assets directory", imageName);
            } else {
                // Resource names carry no extension, so everything from the first dot on is
                // dropped: "logo.png" becomes "logo", and "a.b.png" becomes "a".
                int extIndex = imageName.indexOf('.');
                if (-1 != extIndex){
                    imageOut = BitmapFactory.decodeResource(AppDelegate.appDelegate().getResources(),
                            AppDelegate.r("drawable", imageName.substring(0, extIndex)));
                } else {
                    imageOut = BitmapFactory.decodeResource(AppDelegate.appDelegate().getResources(),
                            AppDelegate.r("drawable", imageName));
                }
                if (imageOut != null) {
                    AppLog.d("UI", "Loaded Image %s - private directory", imageName);
                } else {
                    AppLog.w("UI", "Fail Load Image %s - private directory", imageName);
                }
            }
        }
        return imageOut;
    }

    /**
     * The name is used as a path relative to the assets root; an IOException from a missing asset
     * logs a warning and returns null, while a file that opens but fails to decode returns null
     * without a warning.
     */
    public Bitmap imageNameFromAssets(String imageName){
        AssetManager assetManager = AppDelegate.appDelegate().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream in = assetManager.open(imageName);
            bitmap  = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            AppLog.w("UI", "Fail Load Image %s - from assets directory", imageName);
        }
        return bitmap;
    }

    /**
     * Falls back to a drawable resource looked up by the full name, without the extension
     * stripping that imageName applies.
     */
    public Bitmap temporaryImageNamed(String imageName){
       Bitmap imageOut = AppDelegate.ui().imageFromAppTemporaryPathNamed(imageName);

       if (null == imageOut) {
           Resources res = AppDelegate.appDelegate().getResources();
           imageOut = BitmapFactory.decodeResource(res, AppDelegate.r("drawable", imageName));
       }

       return imageOut;
    }

    public Bitmap imageFromAppPathNamed(String imageName)
    {
        Bitmap imageOut = null;
        // Returns null both when the file is absent and when it exists but cannot be decoded.
        File imagePath  = StringUtil.appendPathComponent(AppDelegate.properties().getApplicationPath(),imageName);
        if(imagePath.exists())
        {
            imageOut = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
        }
        if (null != imageOut) {
            AppLog.d("UI", "Loaded Image %s - application directory", imageName);
        }
        return imageOut;
    }

    public Bitmap imageFromAppTemporaryPathNamed(String imageName)
    {
        Bitmap imageOut = null;
        File imagePath  = StringUtil.appendPathComponent(AppDelegate.properties().getApplicationTemporaryPath(),imageName);
        if(imagePath.exists())
        {
            BitmapFactory.Options bitmapOptions=new BitmapFactory.Options();
            // RGB_565 stores 16 bits per pixel instead of the default 32 and has no alpha, halving
            // memory for temporary images.
            bitmapOptions.inPreferredConfig= Bitmap.Config.RGB_565;
            imageOut = BitmapFactory.decodeFile(imagePath.getAbsolutePath(),bitmapOptions);
        }
        if (null != imageOut) {
            AppLog.d("UI", "Loaded Image %s - temporary directory", imageName);
        }
        return imageOut;
    }

    /**
     * Combines the two-pass sampled decode with RGB_565, so a 2000x1500 file requested at 400x300
     * decodes to 500x375 at two bytes per pixel.
     */
    public Bitmap imageFromAppTemporaryPathNamed(String imageName, int reqWidth, int reqHeight)
    {
        Bitmap imageOut = null;
        File imagePath  = StringUtil.appendPathComponent(AppDelegate.properties().getApplicationTemporaryPath(),imageName);
        if(imagePath.exists())
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath.getAbsolutePath(), options);
            options.inSampleSize = AppSystemUI.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inPreferredConfig= Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            imageOut = BitmapFactory.decodeFile(imagePath.getAbsolutePath(), options);
        }
        if (null != imageOut) {
            AppLog.d("UI", "Loaded Image %s - temporary directory", imageName);
        }
        return imageOut;
    }

    public Bitmap imageName(String imageName, String strServer, NetworkRequestDelegate delegate){
        Bitmap imageOut = null;
        // A null name returns null with no lookup or download.
        if (null != imageName) {
            imageOut = this.imageName(imageName);
            if (null == imageOut) {
                // Builds the download address by joining the server base and the image name; a
                // null result skips the download.
                String fullURL = StringUtil.appendURIComponent(strServer,imageName);
                if(null != fullURL) {
                    AppLog.d("UI", "Download Image: %s url: %s - server", imageName, fullURL.toString());
                    // The method still returns null after starting this request; the delegate is
                    // passed on to the connection call.
                    AppDelegate.connection().updateImageFromUrl(fullURL,imageName,delegate);
                }
            }
        }
        return imageOut;
    }

    private AppViewController viewController = null;
    /**
     * Factory for the controller; a subclass can override it to supply its own type.
     */
    protected AppViewController createViewController() {
        return new AppViewController();
    }

    /**
     * Creates the controller once and returns the same object on later calls, so the navigation
     * methods below share one controller.
     */
    public AppViewController getViewController() {
        if (null == viewController) {
            viewController = this.createViewController();
        }

        return viewController;
    }

    public boolean moveToView(String viewName) {
        // Returns false for every name in this class.
        return false;
    }

    public void pushAppFragment(final AppFragment currentFragment, final boolean forceAnimation){
        // Goes through getViewController so the controller exists before the first push.
        this.getViewController().pushAppFragment(currentFragment,forceAnimation);
    }

    public void popAppFragment(final boolean animated){
        this.getViewController().popAppFragment(animated);
    }

    public void popToRootAppFragment(final boolean animated){
        this.getViewController().popToRootAppFragment(animated);
    }

    /**
     * Holds the dialog between showHUD and hideHUD; null means no dialog is shown.
     */
    protected ProgressDialog progressDialog;
    public void showHUD() {
        // Uses an empty title and the localized "loading" text as the message.
        this.showHUD("",
                AppDelegate.LocalizedString("loading"));
    }

    public void showHUD(String message) {
        this.showHUD("",
                message);
    }

    public void showHUD(String mainMessage, String message) {
        // When a dialog is already held, only its title is updated and the message argument is not
        // applied.
        if (null == progressDialog) {
            progressDialog = ProgressDialog.show(AppDelegate.appDelegate(), mainMessage, message);
        }
        else {
            progressDialog.setTitle(mainMessage);
        }
    }

    public void hideHUD() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            // Clearing the field after dismiss makes the next showHUD build a new dialog.
            progressDialog = null;
        }
    }
}
