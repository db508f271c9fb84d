/*
 * Keeps the app's user settings in the private "settings" shared preferences file, reached through
 * one instance that getInstance creates lazily. Getters read a key and fall back to a default when
 * it is absent. The public set methods write with commit and then call
 * handleDefaultSettingsChange, which raises the settings event on the delegate. loadSettings
 * stores a first-used timestamp when none exists and raises the first-used event, so that event
 * fires only while the key is missing. The language list is filled from an XML file by
 * updateLanguagesFromFile, and setSelectedLanguage accepts only codes from that stored list.
 */
package com.renvofen.app;

import android.app.Activity;
import android.content.SharedPreferences;

import com.renvofen.app.entities.Language;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppSystemSettings 
{
	protected static AppSystemSettings instance = null;
	protected final AppDelegate appDelegate;
	static final String kSetting = "settings";
	static final String kSettingLanguage = "language";
	static final String kSettingLanguages = "languages";
	static final String kSettingSearchViewZoom1 = "single";
	static final String kSettingSearchViewZoom2 = "double";
	static final String kSettingSearchViewDetail = "detail";
	static final String kSettingDefaultLanguage = "chde";
	static final String kSettingFirstUsed = "first_used";
	static final String kSettingShakeEvent = "shack_event";
	static final String kSettingRequestPassword = "request_password";
	static final String kSettingStayLogin = "stay_login";
	static final String kSettingServerUrl = "server_url";
	static final String kXmlNodeLanguagesNode = "languages";

	/** 
	 * the only way to get an instance of the framework is to call this function.
	 * This function is provided to ensure that the class is singleton.
	 * @return the singleton instance of the application. 
	 */
	public static AppSystemSettings getInstance(AppDelegate appDelegate)
	{
		// Only the delegate passed on the first call is kept; arguments on later calls are
		// ignored.
		if (instance == null)
			instance = new AppSystemSettings(appDelegate);
		return instance;
	}
	
	protected AppSystemSettings(AppDelegate appDelegate) 
	{
		this.appDelegate = appDelegate;
	}
	
	/**
	 * handles the case where the settings are used for the first time.
	 */
	public void loadSettings()
	{
		// check if the app has been used before
		if (firstUsed())
		{
			setFirstUsed(new Date());
			AppDelegate.appDelegate().handleEvent(AppDelegate.TAppEvents.EAppEventFirstUsed);
		}		
	}
	
	public String language()
	{
		// Returns "" when no language has been chosen, the same value setSelectedLanguage stores
		// for an unknown code.
		return appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE).getString(kSettingLanguage, "");
	}
	
	public String setSelectedLanguage(String languageCode)
	{
		// validation
		SharedPreferences prefs = appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE);
		// Until updateLanguagesFromFile has stored a list, this is null: nothing is written, no
		// settings event fires and null is returned.
		Set<String> languages = prefs.getStringSet(kSettingLanguages, null);
		String selectedLanguage = null;
		if (languages != null)
		{
			for (String val : languages)
			{
				// The match is exact and case-sensitive, so "chfr" matches a stored "chfr" but
				// "CHFR" does not.
				if (val.equals( languageCode ))
				{
					selectedLanguage = val;
					break;
				}
			}			
			
			// store it
			SharedPreferences.Editor editor = prefs.edit();
			// An unknown code clears the stored selection to "" rather than keeping the previous
			// one, and the method then returns null.
			editor.putString(kSettingLanguage, selectedLanguage!=null?selectedLanguage:"");
			editor.commit();
			handleDefaultSettingsChange();
		}
		return selectedLanguage;
	}
	
	public void updateLanguagesFromFile(InputStreamReader languagesFileNameAndPath)
	{
		// parse the file
		XmlNodeBase node = XmlNodeBase.createXmlNodeStatic(languagesFileNameAndPath);
		if (node != null)
		{
			// A missing root node or "languages" subnode leaves the stored list untouched.
			XmlNodeBase languages = node.getSubnodeByName(kXmlNodeLanguagesNode);
			if (languages != null)
			{
				// rebuild list of supported languages and store them.
				Set<String> langs = new HashSet<String>();
				Iterator<XmlNodeBase> iterator = languages.getSubnodes().iterator();
			    while (iterator.hasNext()) 
			    {
					XmlNodeBase subnode = iterator.next();
					Language language = new Language(subnode);
					langs.add(language.languageID);
			    }
				// store them
				SharedPreferences prefs = appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putStringSet(kSettingLanguages, langs);
				editor.commit();
			}
		}
	}
	
	public Map<String, String> supportedLanguages()
	{
	    // keys and objects are parallel arrays paired by index, so both must keep the same length
	    // and order; for example, index 1 maps "chfr" to "fr-CH". Both "uk" and "en" map to
	    // "en-GB".
	    String keys[]={    kSettingDefaultLanguage,	"chfr",		"chit",		"chen",		"de",		"at",	"it",		"fr",		"es",		"pt",		"nl",		"bn",	"bf",		"dk",		"se",		"no",	"fi",		"uk",		"en"};
	    String objects[]={"de-CH",					"fr-CH",	"it-CH",	"en-CH",	"de-DE",	"de-AT","it-IT",	"fr-FR",	"es-ES",	"pt-PT",	"nl-NL","nl-BE","fr-BE",	"da-DK",	"sv-SE","no-NO","fi-FI",	"en-GB",	"en-GB"};
	    
	    Map<String, String> isoCodeForLanguage = new HashMap<String, String>();
	    for (int i = 0; i < keys.length; i++)
	    	isoCodeForLanguage.put(keys[i], objects[i]);

		Map<String, String> supportedLanguage = new HashMap<String, String>();
		// Only asset locale strings that appear as keys in the table are returned, mapped to their
		// code; any other locale is dropped, so the map may be empty.
		String[] languages = AppDelegate.appDelegate().getResources().getAssets().getLocales();
		for (int j = 0; j < languages.length; j++) 	    	
	    {
	    	String val = languages[j];
	    	String obj = isoCodeForLanguage.get(val);
	    	if (obj != null)
	    		supportedLanguage.put(val, obj);
	    }
	    return supportedLanguage;	    
	}
	
	public boolean firstUsed()
	{
		// Only whether a value is present matters; the stored date string is never parsed back.
		String firstUsed = appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE).getString(kSettingFirstUsed, null);
		return firstUsed == null; 
	}
	private void setFirstUsed(Date date)
	{
		SharedPreferences prefs = appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The value is written in Date.toString form and serves only as a marker that the app has
		// been used.
		editor.putString(kSettingFirstUsed, date.toString());
		editor.commit();
	}
	
	/**
	 * The base URL of the catalog server, e.g. "http://127.0.0.1:8080".
	 */
	public String serverUrl()
	{
		// Falls back to AppConstants.DEFAULT_SERVER_URL while no URL has been stored.
		return appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE).getString(kSettingServerUrl, AppConstants.DEFAULT_SERVER_URL);
	}
	
	public boolean shakeEventOn()
	{
		// Shake handling counts as on until it is explicitly turned off.
		boolean shakeEventOn = appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE).getBoolean(kSettingShakeEvent, true);
		return shakeEventOn; 
	}
	public void setShakeEventOn(boolean shakeEventOn)
	{
		SharedPreferences prefs = appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(kSettingShakeEvent, shakeEventOn);
		editor.commit();
		handleDefaultSettingsChange();
	}

	public boolean stayLogin()
	{
		// Staying logged in defaults to on when the key is absent.
		boolean result = appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE).getBoolean(kSettingStayLogin, true);
		return result; 
	}
	public void setStayLogin(boolean stayLogin)
	{
		SharedPreferences prefs = appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(kSettingStayLogin, stayLogin);
		editor.commit();
		handleDefaultSettingsChange();
	}

	public boolean requestPassword()
	{
		// Unlike the other flags, requesting the password defaults to off.
		boolean requestPassword = appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE).getBoolean(kSettingRequestPassword, false);
		return requestPassword; 
	}
	public void setRequestPassword(boolean requestPassword)
	{
		SharedPreferences prefs = appDelegate.getSharedPreferences(kSetting, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(kSettingRequestPassword, requestPassword);
		editor.commit();
		handleDefaultSettingsChange();
	}
	
	/** should we prompt the user for rating? */
	public boolean shouldPromptForRating()
	{
		// Always true, so a caller prompts for a rating whenever it asks.
		return true;
	}
	
	/** in case we failed to contact the app store */
	public void couldNotConnectToAppStore()
	{
	}
	
	public void handleDefaultSettingsChange()
	{
		appDelegate.handleEvent(AppDelegate.TAppEvents.EAppEventSettings);
	}	
}
