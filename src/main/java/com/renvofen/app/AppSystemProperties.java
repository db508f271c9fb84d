package com.renvofen.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.renvofen.utilities.ConversionUtil;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * All application specific functions and constants are stored here.
 */
public class AppSystemProperties
{
	private static AppSystemProperties instance = null;
	private final AppDelegate appDelegate;
	/** used to build the API key. */
	public static int 	APP_APIKEY_VERSION	= 129;
	public static int 	APP_APIKEY_TYPE		= 1;
	/**
	 * The server value sits above the low four bits and the data value fills them, so the data
	 * value must stay below 16; for example server 6 and data 2 give 0x62, or 98.
	 */
	public static int 	APP_APIKEY_SERVER	= (( AppConstants.APP_SERVER << 4 ) | AppConstants.APP_DATA );
	
// --------------------------------------------------------------------------
//  Application Versioning
// --------------------------------------------------------------------------
	// This table defines the components that can help identify an installation.
	public static final int version_framework 		=  1;
	public static final int version_major 			=  3;
	public static final int version_minor 			=  4;
	public static final int version_micro			=  5;
	public static final int version_custom			=  2;
	public static final int platform_type 			=  0;
	public static final int server            	 	=  6;	// This value specifies the server catalog version.
	
	
// --------------------------------------------------------------------------
//  Constants
// --------------------------------------------------------------------------

	/** the seconds between the 2001-01-01 and 1970-01-01.
	    this value is used to transform dates/time from ios to android (java) */
	public static final int SECONDS_FROM_1970_TO_2001=978307200;
	public static final String kElementSound			= "fun.wav";

	private int[]		appVersion			= null;
	private String		phoneID				= null;
	private String		phoneModel			= null;
	private String		apiKey				= null;
	private String		appVersionString	= null;
	
	/** 
	 * the only way to get an instance of the framework is to call this function.
	 * This function is provided to ensure that the class is singleton.
	 * @return the singleton instance of the application. 
	 */
	public static AppSystemProperties getInstance(AppDelegate appDelegate)
	{
		// The first caller's delegate is kept; later calls return the same instance whatever
		// delegate they pass.
		if (instance == null)
			instance = new AppSystemProperties(appDelegate);
		return instance;
	}
	
	private AppSystemProperties(AppDelegate appDelegate) 
	{
		this.appDelegate = appDelegate;
	}

	
	/***************** Application Specific Calls *****************/
	
	/**
	 * @return the application platform.
	 */
	public int platform()
	{
		// This value fills slot 0 of getApplicationVersion() and the sixth part of the version
		// string.
		return 12;
	}
	
	/**
	 * @return the application binary version as it is seen in PlayStore
	 */
	public String binaryVersion()
	{
		PackageInfo pInfo = null;
		try {
			pInfo = AppDelegate.appDelegate().getPackageManager().getPackageInfo(appDelegate.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the package lookup fails.
		return pInfo != null ? pInfo.versionName : null;
	}
		
	/**
	 * @return the country where the app is configured
	 */
	 public static String getApplicationCountry() 
	 {
	     Locale current = AppDelegate.appDelegate().getResources().getConfiguration().locale;
	     // An empty string when the locale has no country.
	     return current.getCountry();
	}
	
	/**
	    Return the application name.
	    @return string  - the application name.
	*/
	public String getApplicationName()
	{
		// the name is obtained from the resources.
		// if null, we get it from the package info.
		String title = null;
		// Only a positive resource ID is read; otherwise, or when the string is null, the package
		// name is used, and null when the package lookup also fails.
		int resID = AppDelegate.r("string","applicationName");
		if (resID > 0)
			title = AppDelegate.appDelegate().getString(resID);
		
		if (title == null)
		{
			PackageInfo pInfo = null;
			try {
				pInfo = AppDelegate.appDelegate().getPackageManager().getPackageInfo(appDelegate.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			title = pInfo != null ? pInfo.packageName : null;
		}
		return title;
	}

	/**
		Return the application version as an array.
	*/
	public int[] getApplicationVersion()
	{
		if (appVersion == null) {
			// The version name needs at least three dot-separated integer parts; a shorter or
			// non-numeric name throws here, and so does a null from binaryVersion(). Parts after
			// the third are ignored.
			String versionParts[] = binaryVersion().split("\\.");
			
			// Slot order is platform, framework, custom, the three binary parts, then server; for
			// "3.4.5" this gives {12, framework, custom, 3, 4, 5, server}.
			appVersion = new int[7];
			appVersion[0] = platform();
			appVersion[1] = AppConstants.APP_VERSION_FRAMEWORK;
			appVersion[2] = AppConstants.APP_VERSION_CUSTOM;
			appVersion[3] = Integer.parseInt( versionParts[0] );
			appVersion[4] = Integer.parseInt( versionParts[1] );
			appVersion[5] = Integer.parseInt( versionParts[2] );
			appVersion[6] = AppConstants.APP_SERVER;
		}
		return appVersion;
	}

	
	/**
	 * @return the application version as a string
	 */
	public String getApplicationVersionString()
	{
		if (appVersionString == null) {
			int[] appVersion = getApplicationVersion();
			// The string puts the binary parts first; for "3.4.5" it reads 3.4.5.F.C.12.S, with F,
			// C and S the framework, custom and server values.
			appVersionString = appVersion[3] + "." + appVersion[4] + "." + appVersion[5] + "." + appVersion[1] + "." + appVersion[2] + "." + appVersion[0] + "." + appVersion[6];			
		}
		return appVersionString;		
	}	

	/**
	 * @return the application's internal files path.
	 */
	public String getApplicationPath()
	{
		return AppDelegate.appDelegate().getFilesDir().getAbsolutePath();
	}
	
	/**
	 * @return returns a fully qualified path to the memory card or null if no memory card is present.
	 */
	public String getMemoryCardPath()
	{
		String path = null;
		File sdcard = Environment.getExternalStorageDirectory();
	    // Only the storage root is checked; the external_sd folder in the returned path is not
	    // checked to exist.
	    if (sdcard != null && sdcard.exists())
	    	path = sdcard.getAbsolutePath() + File.separator + "external_sd" + File.separator + getApplicationName();
 		return path;
	}

	/**
	 * @return the application's temporary (cache) path name.
	 */
	public String getApplicationTemporaryPath()
	{
		return AppDelegate.appDelegate().getCacheDir().getAbsolutePath();
	}
	
	/**
	 * Get a real path for a resource pointed by an URI.
	 */
	public String getPath(Uri uri) 
	{
		String res = null;
		String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
		
		// gallery3d provider URIs are redirected to the Google gallery provider.
		if (uri.toString().startsWith("content://com.android.gallery3d.provider"))
			uri = Uri.parse(uri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
		// Gallery providers yield the URI string, and only when a DISPLAY_NAME column exists; any
		// other provider yields its DATA column value. Either needs a row, else null. When the query
		// returns no cursor, a file URI gives its path and any other non-empty URI string is
		// returned as is.
		Cursor cursor = AppDelegate.appDelegate().getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) 
		{
			boolean hasRow = cursor.moveToFirst();
			
			if (uri.toString().startsWith("content://com.google.android.gallery3d") ||
				uri.toString().startsWith("content://com.sec.android.gallery3d"))
			{
				// gallery pictures have no local file; the URI itself is returned.
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
				if (columnIndex != -1 && hasRow) 
				{
					cursor.getString(columnIndex);
					res = uri.toString();
				}
				cursor.close();
			} 
			else
			{
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (columnIndex != -1 && hasRow)
					res = cursor.getString(columnIndex);
				cursor.close();
			}
		}
		else if (uri != null && uri.toString().length() > 0) 
		{
			res = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString(); 
		}
		return res;
	}
	
	/** 
	 Returns phone International Mobile Equipment Identity (not available, always null).
	 */
	public String getImei()
	{
		return null;
	}
	
	/**
	 * Returns the Android ID of the device.
	 */
	public String getPhoneID()
	{
		// A null result is not cached, so the lookup repeats on the next call.
		if (phoneID == null)
		{
			phoneID = Settings.Secure.getString(AppDelegate.appDelegate().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return phoneID;
	}
	
	/**
	 * @return the key built from the API key constants and the phone ID.
	 * Used to identify the different copies of an app.
	 */
	public String getPhoneKeyAsString()
	{
		if (apiKey == null)
		{
			// The parentheses make this an integer sum, not a run of digits: 129 + 1 +
			// APP_APIKEY_SERVER, with the phone ID appended after it. Changing any of the three
			// constants changes every key, and the result is cached for the life of the instance.
			apiKey = (APP_APIKEY_VERSION + APP_APIKEY_TYPE + APP_APIKEY_SERVER) + getPhoneID();
		}
		return apiKey;
	}
	
	/** 
	 * Holds the device product name
	 */
	public String getPhoneName()
	{
		return Build.PRODUCT;
	}
	
	/**
	 * Holds the device operating system as an ASCII string
	 */
	public String getPhoneOSVersion()
	{
		StringBuffer buf = new StringBuffer();
		buf.append( "VERSION.RELEASE {"+Build.VERSION.RELEASE+"}" );
		// Each separator is a backslash followed by n, two characters, not a line break.
		buf.append( "\\nVERSION.INCREMENTAL {"+Build.VERSION.INCREMENTAL+"}" );
		buf.append( "\\nVERSION.SDK {"+Build.VERSION.SDK+"}" );
		buf.append( "\\nBOARD {"+Build.BOARD+"}" );
		buf.append( "\\nBRAND {"+Build.BRAND+"}" );
		buf.append( "\\nDEVICE {"+Build.DEVICE+"}" );
		buf.append( "\\nFINGERPRINT {"+Build.FINGERPRINT+"}" );
		buf.append( "\\nHOST {"+Build.HOST+"}" );
		buf.append( "\\nID {"+Build.ID+"}" );
		
		return buf.toString(); 
	}
	
	/**
	 * Holds a complete phone model with properties as an ASCII string.
	 */
	public String getPhoneModel()
	{
		if ( phoneModel == null )
		{
			String manufacturer			= Build.MANUFACTURER;
			String model 				= Build.MODEL;
			// When the model already starts with the manufacturer name the model is left out, so
			// the result begins with the manufacturer only. The Build fields after it are joined
			// with no separators.
			if (model.startsWith(manufacturer)) 
				phoneModel = manufacturer
					+ ", " + Build.BOARD + Build.BOOTLOADER + Build.BRAND + Build.DEVICE + Build.DISPLAY + Build.FINGERPRINT + Build.HARDWARE + Build.HOST + Build.PRODUCT
					+ Build.RADIO + Build.SERIAL + Build.TAGS + Build.TIME + Build.TYPE + Build.USER;
			else 
				phoneModel = manufacturer + ", "+ model
					+ ", " + Build.BOARD + Build.BOOTLOADER + Build.BRAND + Build.DEVICE + Build.DISPLAY + Build.FINGERPRINT + Build.HARDWARE + Build.HOST + Build.PRODUCT
					+ Build.RADIO + Build.SERIAL + Build.TAGS + Build.TIME + Build.TYPE + Build.USER;
		}
		return phoneModel;
	}
	
	/** 
	 * Get the current time in milliseconds since 1970-1-1, in GMT time zone 
	 * @return long
	 */
	public long getTimeInMilliSeconds()
	{
		return System.currentTimeMillis();
	}
	
	/** 
	 * Get the current date and time as an ISO date string
	 * @return String
	 */
	public String getDateTime()
	{
		return ConversionUtil.dateToIsoDateString(new Date());
	}
	
	
	/** 
	 * A Boolean value indicating whether the phone can make calls.
	 * @return boolean
	 */
	public boolean canMakeCalls()
	{
		TelephonyManager telManager = (TelephonyManager)AppDelegate.appDelegate().getSystemService(Context.TELEPHONY_SERVICE);
		return telManager!=null && telManager.getLine1Number()!=null; 
	}
	
	/** 
	 * A true value indicates a big tablet (smallest width above 720dp) 
	 * @return boolean
	 */
	public boolean bigTablet()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		AppDelegate.appDelegate().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int widthPixels				= metrics.widthPixels;
		int heightPixels			= metrics.heightPixels;
		float scaleFactor		 	= metrics.density;
		// Pixels are converted to dp so screen density does not skew the test; 1600 by 2560 pixels
		// at density 2.0 is 800 by 1280 dp, smallest 800, so true. Exactly 720 gives false.
		float widthDp 				= widthPixels / scaleFactor;
		float heightDp				= heightPixels / scaleFactor;
		float smallestWidth			= Math.min(widthDp, heightDp);

		return smallestWidth > 720;
	}


}
