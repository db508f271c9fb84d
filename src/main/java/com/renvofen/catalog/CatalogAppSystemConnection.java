/*
 * Builds and sends the catalog app's server calls on top of the inherited connection. These cover
 * ad listings and searches, the forms to create, edit, activate, invoice and delete ads,
 * enquiries, picture management, favourites and account sync. Most methods build a URL with
 * buildUrlForMethod and query parameters, set headers and a delegate, start the request
 * asynchronously and often return it to the caller. The sync group instead returns unstarted
 * requests tagged with an identifier: methodsXmlSubnodeFinish queues them on syncQueue, and
 * queueRequestFetchComplete reads the same identifier to raise the matching app update flag.
 * handleXmlSubnodeCreate turns a favourites element in server XML into changes to the local
 * favourites database.
 */
package com.renvofen.catalog;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemConnection;
import com.renvofen.app.dao.User;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.network.ConnectionEngineQueue;
import com.renvofen.network.NetworkFileRequest;
import com.renvofen.network.NetworkFileUploadRequest;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.network.NetworkXmlFormRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.StringUtil;
import com.renvofen.xmlparser.XmlNodeBase;
import com.renvofen.xmlparser.XmlNodeHandler;

import java.io.File;
import java.io.InputStreamReader;
import java.util.Iterator;

public class CatalogAppSystemConnection extends AppSystemConnection
{	
	/**
	 * Server method names passed to buildUrlForMethod. The sync requests also use several of them
	 * as request identifiers, so the branches in methodsXmlSubnodeFinish and
	 * queueRequestFetchComplete match on these same strings. kDeletePictureCall is used as a query
	 * key and as an identifier, not as a method.
	 */
	protected final static String kFavoritesCall= "favorites";
	protected final static String kActivatelistingCall = "activatelisting";
	protected final static String kInvoicelistingCall = "invoice";
	protected final static String kContactCall= "contact";
	protected final static String kPhoneCallCall= "phonecall";
	protected final static String kRegionsCall= "regions";
	protected final static String kSearchCall= "search";
	protected final static String kDealersCall= "dealerlist";
	protected final static String kAppLinksCall= "applinks";
	protected final static String kManufacturersCall= "manufacturers";
	protected final static String kCategoriesCall= "categories";
	protected final static String kCurrenciesCall= "currencies";
	protected final static String kCountriesCall= "countries";
	protected final static String kQuickAccessCall= "quickaccess";
	protected final static String kDetailViewCall= "detailview";
	protected final static String kAccountSettingsCall= "accountsettings";
	protected final static String kEditlistingCall= "editlisting";
	protected final static String kPicturesCall= "editfotos";
	protected final static String kDeletePictureCall= "delete";
	protected final static String kDeletelistingCall = "deletelisting";
	protected final static String kInquirieslistingCall = "inquiries";
	protected final static String kAdsCall= "ads";
	protected final static String kCatalogCall= "catalog";
	protected final static String kAccountLinksCall= "accountlinks";

	/**
	 * Values for the search call's mode parameter, also used as the identifiers of the two
	 * search-form requests. kSearchAds holds the same text as kAdsCall, so a completed request
	 * tagged "ads" is handled as the ads search form.
	 */
	protected final static String kSearchAds= "ads";
	protected final static String kSearchCatalog= "catalog";

	/**
	 * Base names of the downloaded configuration files. Each *FileName method adds an underscore,
	 * the current language and ".xml", so each language gets its own file.
	 */
	protected final static String kQuickAccessFileName= "quickaccess";
	protected final static String kCategoriesAdFileName= "categories";
	protected final static String kSettingsFileName= "settings";
	protected final static String kSearchCatalogFileName= "search_catalog";
	protected final static String kSearchAdsFileName= "search_ads";
	protected final static String kCurrenciesFileName= "currencies";
	protected final static String kCallingCodesFileName= "countries";
	protected final static String kAppLinksFileName= "applinks";
	protected final static String kDetailViewsFileName= "detailview";
	protected final static String kAccountLinksFileName= "accountlinks";
	protected final static String kRegistrationFileName= "registration";
	protected final static String kManufacturersFileName= "manufacturers";
	protected final static String kDealersFileName= "dealers";
	protected final static String kRegionsFileName= "regions";
	protected final static String kLanguagesFileName= "languages";

	/**
	 * Static, so every instance shares the two image download queues. Both stay null until
	 * adsQueue or topAdsQueue first runs.
	 */
	protected static ConnectionEngineQueue adsNetworkQueue= null;
	protected static ConnectionEngineQueue topAdsNetworkQueue= null;

	/**
	 * Comma-separated field lists sent as the fields parameter. Only getTopAdsInMode uses the
	 * short list; the latest, paged, keyword and favourite listings use the long one.
	 */
	protected final static String kAdsFields= "title,price,thumbnail,thumblarge,subtitle,location,boat_type,year";
	protected final static String kAdsFieldsShort= "title,price,thumbnail,thumblarge";
	
	/**
	 * Element name and attribute that handleXmlSubnodeCreate reads when it parses favourites sync
	 * results.
	 */
	protected final static String kXmlNodeServerFavoritesElement= "favorites";
	protected final static String kXmlNodeServerModeAttribute= "mode";
	
	
	/**
	 * Creates the object on the first call and stores it in the inherited instance field, then
	 * returns that same object afterwards. The declared return type is the base class, so callers
	 * cast it to reach the catalog methods.
	 */
	public static AppSystemConnection getInstance()
	{
		if(instance==null)instance=new CatalogAppSystemConnection();
		
		return(instance);
	}	

	/**
	 * Protected, so instances are made through getInstance or by a subclass.
	 */
	protected CatalogAppSystemConnection()
	{
	}
	
	public ConnectionEngineQueue adsQueue()
	{
		// The queue is created, named and started only once. Later calls skip this block, and
		// callers only add operations and call go.
		if(adsNetworkQueue==null)
		{
			adsNetworkQueue=new ConnectionEngineQueue();
			adsNetworkQueue.queueID="adsNetworkQueue";
			adsNetworkQueue.start();
		}
		
		return(adsNetworkQueue);
	}

	public ConnectionEngineQueue topAdsQueue()
	{
		// Same lazy set-up as adsQueue, but for a separate queue, so top-ad images download apart
		// from the ordinary ad images.
		if(topAdsNetworkQueue==null)
		{
			topAdsNetworkQueue=new ConnectionEngineQueue();
			topAdsNetworkQueue.queueID="topAdsNetworkQueue";
			topAdsNetworkQueue.start();
		}
		
		return(topAdsNetworkQueue);
	}


	public String buildAdsUrlForFields(String fields, String method)
	{
		String buildedUrl;
		
		// Adds the fields parameter only when the list is non-empty. For example, fields
		// "title,price" with method "ads" gives buildUrlForMethod("ads") followed by
		// "&fields=title,price". A null or empty list gives the bare method URL.
		if (fields!=null && fields.length()!=0)buildedUrl=buildUrlForMethod(method)+"&fields="+fields;
		else buildedUrl=buildUrlForMethod(method);
		
		AppLog.d("CONNECTION", "Build ADS URL:"+buildedUrl+" forFields:"+fields);
		
		return (buildedUrl);
	}
	
	public NetworkRequest getAdsFields(String fields, String method,  String criterion,  int page, final AppSystemConnectionDelegate delegate)
	{
		String searchUrl;
		
		// criterion, when given, must already be one or more encoded key=value pairs. It is joined
		// with "&" before the page number. For getTopAdsInMode the URL ends with
		// "&fields=title,price,thumbnail,thumblarge&sort=top&page=1". With a null criterion the
		// page follows the fields directly.
		if (criterion==null)searchUrl=buildAdsUrlForFields(fields, method)+"&page="+String.valueOf(page);
		else searchUrl=buildAdsUrlForFields(fields, method)+"&"+criterion+"&page="+String.valueOf(page);

		NetworkXmlRequest request= new NetworkXmlRequest(searchUrl, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		// Most interactive requests in this class use priority 10. Methods that leave out
		// setQueuePriority keep whatever default the request type has.
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}

	/*
		****** ADV SEARCH FORM ******
	 */

	public String searchAdsFileName()
	{
		// The file name depends on the language. For example, base "search_ads" with current
		// language "en" gives "search_ads_en.xml". advanceSearchForm downloads to this same name,
		// so switching the language points both reading and downloading at a different file.
		return(kSearchAdsFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader searchAdsFileNameAndPath()
	{		
		// Opens a reader for the name above through the inherited buildFileNameAndPath.
		return(buildFileNameAndPath(searchAdsFileName()));
	}

	public String searchCatalogFileName()
	{
		// Catalog search form file. advanceSearchCatalogForm downloads to this name.
		return(kSearchCatalogFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader searchCatalogFileNameAndPath()
	{		
		return(buildFileNameAndPath(searchCatalogFileName()));
	}

	/*
		****** SETTINGS ******
	 */


	public String settingsFileName()
	{
		// Settings file name. No download request in this class writes a settings file.
		return(kSettingsFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader settingsFileNameAndPath()
	{		
		return(buildFileNameAndPath(settingsFileName()));
	}

	/*
		****** LANGUAGES ******
	 */


	@Override
	public String languagesFileName()
	{
		// Overrides the base naming to follow the same base_language.xml pattern as the other
		// files.
		return(kLanguagesFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	@Override
	public InputStreamReader languagesFileNameAndPath()
	{		
		return(buildFileNameAndPath(languagesFileName()));
	}

	/*
		****** APPLINKS ******
	 */


	public String appLinksFileName()
	{
		return(kAppLinksFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader appLinksFileNameAndPath()
	{		
		return(buildFileNameAndPath(appLinksFileName()));
	}

	/*
		****** REGIONS  ******
	 */


	public String regionsFileName()
	{
		// Regions file. getRegions downloads to this name, so the two must stay in step if the
		// pattern changes.
		return(kRegionsFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader regionsFileNameAndPath()
	{		
		return(buildFileNameAndPath(regionsFileName()));
	}


	/*
		****** MANUFACTURERS ******
	 */


	public String manufacturersFileName()
	{
		// Manufacturers file, written by getManufacturers.
		return(kManufacturersFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader manufacturersFileNameAndPath()
	{		
		return(buildFileNameAndPath(manufacturersFileName()));
	}

	/*
		****** DEALERS ******
	 */


	public String dealersFileName()
	{
		// Dealers file, written by getDealers.
		return(kDealersFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader dealersFileNameAndPath()
	{		
		return(buildFileNameAndPath(dealersFileName()));
	}

	/*
		****** CATEGORIES AD ******
	 */


	public String categoriesAdFileName()
	{
		// Categories file, written by getCategories.
		return(kCategoriesAdFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader categoriesAdFileNameAndPath()
	{		
		return(buildFileNameAndPath(categoriesAdFileName()));
	}


	/*
		****** QUICKACCESS ON HOME ******
	 */


	public String quickAccessFileName()
	{
		// Quick access file, written by getQuickAccess.
		return(kQuickAccessFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader quickAccessFileNameAndPath()
	{		
		return(buildFileNameAndPath(quickAccessFileName()));
	}


	/*
		****** CURRENCIES ******
	 */


	public String currenciesFileName()
	{
		// Currencies file, written by getCurrencies.
		return(kCurrenciesFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader currenciesFileNameAndPath()
	{		
		return(buildFileNameAndPath(currenciesFileName()));
	}

	/*
		****** CALLING CODES ******
	 */


	public String callingCodesFileName()
	{
		// The calling codes file uses the base "countries". getCountries downloads to this name.
		return(kCallingCodesFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader callingCodesFileNameAndPath()
	{		
		return(buildFileNameAndPath(callingCodesFileName()));
	}

	/*
		****** DETAIL VIEW ******
	 */


	public String detailViewFileName()
	{
		// Detail view file, written by getDetailView.
		return(kDetailViewsFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader detailViewFileNameAndPath()
	{		
		return(buildFileNameAndPath(detailViewFileName()));
	}

	/*
		****** ACCOUNT LINKS ******
	 */


	public String accountLinksFileName()
	{
		// Account links file, written by getAccountLinks.
		return(kAccountLinksFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader accountLinksFileNameAndPath()
	{		
		return(buildFileNameAndPath(accountLinksFileName()));
	}

	/*
		****** REGISTRATION LINKS ******
	 */


	public String registrationFileName()
	{
		// Registration file, written by getRegistration.
		return(kRegistrationFileName+"_"+AppDelegate.language().getCurrentLanguage()+".xml");
	}

	public InputStreamReader registrationFileNameAndPath()
	{		
		return(buildFileNameAndPath(registrationFileName()));
	}

	/*
		****** UPDATE ******
	 */

	public void accountSettingsFormWithDelegate(final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "accountSettingsForm");

		// The request is not returned, so the delegate is the only way to receive its result.
		String url= buildUrlForMethod(kAccountSettingsCall);	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();
	}
	
	public void syncAccountWithDelegate(final AppSystemConnectionDelegate delegate)
	{
		// Reuses updateAccount's request, which is built with a null delegate and the identifier
		// "account", and starts it directly instead of through the sync queue. The cast holds
		// because updateAccount always builds a NetworkXmlRequest.
		NetworkXmlRequest request= (NetworkXmlRequest)updateAccount();
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();
	}
	
	/**
	 * Builds the favourites part of a sync call. For each mode it appends fav_chk_, fav_del_ and
	 * fav_add_ in that order, skips null lists and joins the pairs with "&". Example: mode "ads"
	 * with ID list "1,2", new list "3" and no deletions gives "fav_chk_ads=1,2&fav_add_ads=3". The
	 * result is null when no mode has any list.
	 */
	@Override
	public String syncParameters()
	{
		// The logged-in user must be non-null here, because it is dereferenced at once and again
		// for each mode.
		Iterator<String> modes= CatalogAppDelegate.appDelegate().loggedInUser().favouritesModes();
		String modeParameters= null;
		String mode= null, newAds, deletedAds, ads;
		
		while(modes.hasNext())
		{
			mode= modes.next();
			
			newAds= CatalogAppDelegate.appDelegate().loggedInUser().favouritsNewIDsInMode(mode);
			deletedAds= CatalogAppDelegate.appDelegate().loggedInUser().favouritsDeletedIDsInMode(mode);
			ads= CatalogAppDelegate.appDelegate().loggedInUser().favouritsIDsInMode(mode);
			
			if(ads!=null)
			{
				// modeParameters stays null until the first pair is added, so the first pair gets
				// no leading "&". Each later pair is added with one.
				if(modeParameters==null)modeParameters="fav_chk_"+mode+"="+ads;
				else modeParameters+="&fav_chk_"+mode+"="+ads;
			}

			if(deletedAds!=null)
			{
				if(modeParameters==null)modeParameters="fav_del_"+mode+"="+deletedAds;
				else modeParameters+="&fav_del_"+mode+"="+deletedAds;
			}

			if(newAds!=null)
			{
				if(modeParameters==null)modeParameters="fav_add_"+mode+"="+newAds;
				else modeParameters+="&fav_add_"+mode+"="+newAds;
			}
		}

		return(modeParameters);
	}
	
	/*
		****** ADS FORMS ******
	 */
	
	public NetworkXmlRequest createAdFormForCategory(String categoryID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "createAdFormForCategory:"+categoryID);

		// Sends the category under the create key instead of an ad ID, on the same editlisting
		// method that editFormForAd uses.
		String url= buildUrlForMethod(kEditlistingCall)+"&create="+categoryID;	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();
		
		return(request);
	}
	
	public NetworkXmlRequest editFormForAd(String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "editFormForAd:"+adID);

		String url= buildUrlForMethod(kEditlistingCall)+"&ad="+adID;	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}
	
	public NetworkXmlFormRequest submitAdFormForAdID(String adID, String postMessage, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "submitAdFormForAdID:"+adID+" With parameters:"+postMessage);

		// POSTs postMessage as a form body to the same URL that editFormForAd requests. The body
		// is sent as given, so it must already be URL-encoded key=value pairs to match the
		// declared content type.
		String url= buildUrlForMethod(kEditlistingCall)+"&ad="+adID;	
		NetworkXmlFormRequest request= new NetworkXmlFormRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setPostString(postMessage);
		request.setQueuePriority(10);
		request.startAsynchronous();
		
		return(request);
	}
	
	public NetworkXmlRequest activateFormForAd(String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "activateFormForAd:"+adID);

		// Same pattern as editFormForAd, but on the activatelisting method.
		String url= buildUrlForMethod(kActivatelistingCall)+"&ad="+adID;	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();
		
		return(request);
	}
	

	public NetworkXmlRequest invoiceFormForAd(String adID, String options, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "invoiceFormForAd:"+adID);

		// options is joined raw after "&", so it must already be encoded key=value pairs. A null
		// value would add the text "null" to the URL.
		String url= buildUrlForMethod(kInvoicelistingCall)+"&ad="+adID+ "&"+options;	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}

	public NetworkXmlFormRequest submitInvoiceForAdID(String adID, String postMessage, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "submitInvoiceForAdID:"+adID+" With parameters:"+postMessage);

		// The ad parameter is attached to the method name before buildUrlForMethod runs, unlike
		// invoiceFormForAd. Where "&ad=" ends up in the URL therefore depends on how
		// buildUrlForMethod places the method.
		String url= buildUrlForMethod(kInvoicelistingCall+"&ad="+adID);	
		NetworkXmlFormRequest request= new NetworkXmlFormRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setPostString(postMessage);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}
	
	public NetworkXmlRequest deleteFormForAd(String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "deleteFormForAd:"+adID);

		String url= buildUrlForMethod(kDeletelistingCall)+"&ad="+adID;	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}
	
	public NetworkXmlFormRequest submitDeleteFormForAdID(String adID, String postMessage, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "submitDeleteFormForAdID:"+adID+" With parameters:"+postMessage);

		// Same URL as deleteFormForAd. The form body carries whatever choices the delete form
		// asked for.
		String url= buildUrlForMethod(kDeletelistingCall)+"&ad="+adID;	
		NetworkXmlFormRequest request= new NetworkXmlFormRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setPostString(postMessage);
		request.setQueuePriority(10);
		request.startAsynchronous();
		
		return(request);
	}
	
	public NetworkXmlFormRequest submitEnquirieForAdID(String adID, String postMessage, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "submitEnquirieForAdID:"+adID+" With parameters:"+postMessage);

		// Enquiries go to the contact method. The message body must be form-encoded, like the
		// other POSTs here.
		String url= buildUrlForMethod(kContactCall)+"&ad="+adID;	
		NetworkXmlFormRequest request= new NetworkXmlFormRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setPostString(postMessage);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}

	public NetworkXmlRequest phoneCallLogForAdID(String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "phoneCallLogForAdID:"+adID);

		String url= buildUrlForMethod(kPhoneCallCall)+"&ad="+adID;	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		// No setQueuePriority call here, so this request keeps its default priority.
		request.startAsynchronous();

		return(request);
	}
	
	/*
		****** AD PICTURES ******
	 */

	public NetworkXmlRequest picturesForAd(String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "picturesForAd:"+adID);

		// The same editfotos URL serves listing, upload, delete, rotate and reorder. The extra
		// parameters below choose the action.
		String url= buildUrlForMethod(kPicturesCall)+"&ad="+adID;
		
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();
		
		return(request);
	}
	
	/**
	 * There are four uploadPicture overloads, all posting to editfotos for the ad. They differ in
	 * how the image is given: a path, a byte array, a name plus a path, or a File. Each one uses a
	 * different NetworkFileUploadRequest constructor.
	 */
	public NetworkFileUploadRequest uploadPicture(String filePath, String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "uploadPicture:"+filePath+" adID:"+adID);

		String url= buildUrlForMethod(kPicturesCall)+"&ad="+adID;		
		NetworkFileUploadRequest request= new NetworkFileUploadRequest(url, filePath);

		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}

	public NetworkFileUploadRequest uploadPicture(String imageFilePath, byte[] imageFile, String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "uploadPicture:"+imageFilePath+" for adID:"+adID);

		String url= buildUrlForMethod(kPicturesCall)+"&ad="+adID;		
		// The image comes from memory. null is passed for the constructor's third argument, and no
		// queue priority is set.
		NetworkFileUploadRequest request= new NetworkFileUploadRequest(url, imageFilePath, null, imageFile);

		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.startAsynchronous();

		return(request);
	}

	public NetworkFileUploadRequest uploadPicture(String imageName, String filePath, String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "uploadPicture:"+imageName+" in path:"+filePath+" for adID:"+adID);

		String url= buildUrlForMethod(kPicturesCall)+"&ad="+adID;	
		// In this overload the delegate also goes to the constructor, besides the setDelegate call
		// below.
		NetworkFileUploadRequest request= new NetworkFileUploadRequest(url, imageName, filePath, delegate);

		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.startAsynchronous();

		return(request);
	}

	public NetworkFileUploadRequest uploadPicture(String filePath, File imageFile, String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "uploadPicture:"+filePath+" adID:"+adID);

		String url= buildUrlForMethod(kPicturesCall)+"&ad="+adID;	
		NetworkFileUploadRequest request= new NetworkFileUploadRequest(url, imageFile, filePath);

		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}

	public NetworkXmlRequest deletePicture(int pictureIndex, String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "deletePictureIndex:"+String.valueOf(pictureIndex)+" for adID:"+adID);

		// The index is sent under the key "delete". For example, index 2 for ad "A1" gives
		// "&ad=A1&delete=2" after the method URL.
		String url= buildUrlForMethod(kPicturesCall)+"&ad="+adID+"&"+kDeletePictureCall+"="+String.valueOf(pictureIndex);
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		// Only this picture request sets an identifier, so a delegate can tell its response apart
		// from other editfotos replies.
		request.setIdentifier(kDeletePictureCall);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}	

	public NetworkXmlRequest rotateLeftPicture(int pictureIndex, String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "rotateLeftPictureIndex:"+String.valueOf(pictureIndex)+" for adID:"+adID);

		// Rotation sends the picture index as rotate plus a fixed direction. For example, index 0
		// gives "&rotate=0&direction=left".
		String url= buildUrlForMethod(kPicturesCall)+"&ad="+adID+"&rotate="+String.valueOf(pictureIndex)+"&direction=left";	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}

	public NetworkXmlRequest rotateRightPicture(int pictureIndex, String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "rotateRightPictureIndex:"+String.valueOf(pictureIndex)+" for adID:"+adID);

		String url= buildUrlForMethod(kPicturesCall)+"&ad="+adID+"&rotate="+String.valueOf(pictureIndex)+"&direction=right";	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}
	
	public NetworkXmlRequest setPicturesOrder(String pictureNewOrder, String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "setPicturesOrder:"+pictureNewOrder+" for adID:"+adID);

		// pictureNewOrder is inserted without encoding, so the caller must pass it already in the
		// form the server accepts.
		String url= buildUrlForMethod(kPicturesCall)+"&ad="+adID+"&order="+pictureNewOrder;	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();
	
		return(request);
	}

	public void inquiriesForAd(String adID, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "inquiriesForAd:"+adID);

		// Like accountSettingsFormWithDelegate, the request is not returned, and the result
		// reaches the caller only through the delegate.
		String url= buildUrlForMethod(kInquirieslistingCall)+"&ad="+adID;	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();
	}
	
	/*
		****** ADS CATALOGS ******
	 */
	
	public NetworkFileRequest getTopAdImage(String imageURL, String fileName, final NetworkRequestDelegate delegate)
	{
		AppLog.d("CONNECTION", "getTopAdImage:"+fileName);

		// Images are saved under the temporary path, not the application path that the sync files
		// use.
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(imageURL, fileName, AppDelegate.properties().getApplicationTemporaryPath());	
		setHeaderForRequest(request);
		request.setDelegate(delegate);

		// addOperationWithoutRepetition returns an already queued matching request, if there is
		// one. In that case the queued request is returned with this delegate set on it, and the
		// new request is dropped.
		NetworkRequest foundedRequest= topAdsQueue().addOperationWithoutRepetition(request);
		
		if(foundedRequest!=null) 
		{
			request= (NetworkFileRequest)foundedRequest;
			request.setDelegate(delegate);
		}
		else
		{
			// go is called only when a new request was actually added.
			topAdsQueue().go();
		}

		return(request);
	}

	public NetworkFileRequest getAdsImage(String imageURL, String fileName, final NetworkRequestDelegate delegate)
	{
		AppLog.d("CONNECTION", "getAdsImage:"+fileName);

		NetworkFileRequest request= NetworkFileRequest.createFileRequest(imageURL, fileName, AppDelegate.properties().getApplicationTemporaryPath());	
		setHeaderForRequest(request);
		request.setDelegate(delegate);

		// Same deduplication as getTopAdImage, but on the ads queue.
		NetworkRequest foundedRequest= adsQueue().addOperationWithoutRepetition(request);
		
		if(foundedRequest!=null) 
		{
			request= (NetworkFileRequest)foundedRequest;
			request.setDelegate(delegate);
		}

		// Unlike getTopAdImage, go runs whether or not the request was new.
		adsQueue().go();

		return(request);
	}

	public NetworkRequest detailsFormForAd(String adID, String mode,  final AppSystemConnectionDelegate delegate)
	{
		// Passes null fields, so no fields parameter is added. The ID goes in as the criterion and
		// the page is fixed at 1.
		return(getAdsFields(null, mode, "&id="+adID, 1, delegate));
	}

	public NetworkRequest getRandomAdInMode(String mode, final AppSystemConnectionDelegate delegate)
	{
		AppLog.d("CONNECTION", "getRandomAdWithDelegate");

		// The mode itself is used as the server method, with random=1 added.
		String url= buildUrlForMethod(mode)+"&random=1";	
		NetworkXmlRequest request= new NetworkXmlRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.setQueuePriority(10);
		request.startAsynchronous();

		return(request);
	}
	
	public NetworkRequest getTopAdsInMode(String mode, final AppSystemConnectionDelegate delegate)
	{
		// Top ads use the short field list and sort=top, and always request page 1.
		return(getAdsFields(kAdsFieldsShort, mode, "sort=top", 1, delegate));
	}	
	
	public NetworkRequest getLatestAdsInMode(String mode, final AppSystemConnectionDelegate delegate)
	{
		// Latest ads use the full field list and sort=latest, and always request page 1.
		return(getAdsFields(kAdsFields, mode, "sort=latest", 1, delegate));
	}	
	
	public NetworkRequest getAdsInMode(String mode,  int page, final AppSystemConnectionDelegate delegate)
	{
		// Plain paged listing: no criterion, full field list.
		return(getAdsFields(kAdsFields, mode, null, page, delegate));
	}
	
	public NetworkRequest getAdsInMode(String mode,  String criterion, String sort,  int page, final AppSystemConnectionDelegate delegate)
	{
		// sort is merged into criterion. For example, criterion "year=2010" with sort "price"
		// gives "year=2010&sort=price", and a null criterion gives "sort=price". A null or empty
		// sort leaves criterion as it is.
		if(sort!=null && sort.length()>0)
		{
			if(criterion!=null)criterion+="&sort="+sort;
			else criterion="sort="+sort;
		}
		
		return(getAdsFields(kAdsFields, mode, criterion, page, delegate));
	}	

	public NetworkRequest getAdsForKeywordInMode(String mode,  String source, String sort,  int page, final AppSystemConnectionDelegate delegate)
	{
		String criterion= null;
		
		// Only the keyword is URL-encoded. An empty or null source sends no src parameter, which
		// leaves a plain sorted, paged listing.
		if(source!=null && source.length()>0)criterion= "src="+StringUtil.urlEncode(source);
		
		return(getAdsInMode(mode, criterion, sort, page, delegate));
	}

	public NetworkXmlRequest getFavoritsAlphanumericIDs(String IDs, final AppSystemConnectionDelegate delegate)
	{
		// The fields list is attached to the method name before buildUrlForMethod runs, as in
		// submitInvoiceForAdID.
		String url= buildUrlForMethod(kFavoritesCall+"&fields="+kAdsFields);	
		NetworkXmlFormRequest request= new NetworkXmlFormRequest(url, delegate);
		setHeaderForRequest(request);
		request.setDelegate(delegate);
		request.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");

		// The IDs are POSTed unencoded as a single ids value, so the caller's format reaches the
		// server as given.
		String postParams= "ids="+IDs;

		request.setPostString(postParams);
		request.setQueuePriority(10);
		request.startAsynchronous();
		
		return(request);
	}


	/*
		****** ****** ****** ******
	* 				SYNC FILE REQUESTS		 
	 */

	public NetworkRequest getLinksMenu()
	{		
		// The sync requests from here to updateAccount are built but not started;
		// methodsXmlSubnodeFinish adds them to syncQueue. Each file request downloads to the
		// application path under its current-language name. Its identifier later selects the
		// branch in queueRequestFetchComplete.
		String url= buildUrlForMethod(kAppLinksCall);	
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, appLinksFileName(), AppDelegate.properties().getApplicationPath());

		setHeaderForRequest(request);
		request.setIdentifier(kAppLinksCall);

		return(request);
	}
	
	public NetworkRequest getQuickAccess()
	{		
		// Downloads to quickAccessFileName, the name that quickAccessFileNameAndPath reads.
		String url= buildUrlForMethod(kQuickAccessCall);	
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, quickAccessFileName(), AppDelegate.properties().getApplicationPath());

		setHeaderForRequest(request);
		request.setIdentifier(kQuickAccessCall);

		return(request);
	}
	
	public NetworkRequest getCategories()
	{		
		// Downloads to categoriesAdFileName.
		String url= buildUrlForMethod(kCategoriesCall);	
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, categoriesAdFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		request.setIdentifier(kCategoriesCall);

		return(request);
	}
	
	public NetworkRequest getDealers()
	{		
		// Downloads to dealersFileName.
		String url= buildUrlForMethod(kDealersCall);	
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, dealersFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		request.setIdentifier(kDealersCall);

		return(request);
	}
	
	public NetworkRequest getManufacturers()
	{		
		// Downloads to manufacturersFileName.
		String url= buildUrlForMethod(kManufacturersCall);	
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, manufacturersFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		request.setIdentifier(kManufacturersCall);

		return(request);
	}
	
	public NetworkRequest getRegions()
	{		
		// Downloads to regionsFileName.
		String url= buildUrlForMethod(kRegionsCall);	
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, regionsFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		request.setIdentifier(kRegionsCall);

		return(request);
	}
	
	public NetworkRequest advanceSearchForm()
	{		
		// mode=ads selects the ads search form. Its identifier kSearchAds is "ads", which the
		// completion handler matches.
		String url= buildUrlForMethod(kSearchCall)+"&"+"mode"+"="+kSearchAds;	
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, searchAdsFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		// This request uses the search mode value as its identifier, not the method name.
		request.setIdentifier(kSearchAds);

		return(request);
	}

	public NetworkRequest advanceSearchCatalogForm()
	{		
		// Catalog search form. On completion it is only logged, and no update flag is raised.
		String url= buildUrlForMethod(kSearchCall)+"&"+"mode"+"="+kSearchCatalog;	
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, searchCatalogFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		request.setIdentifier(kSearchCatalog);

		return(request);
	}

	public NetworkRequest getCurrencies()
	{		
		// Downloads to currenciesFileName.
		String url= buildUrlForMethod(kCurrenciesCall);	
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, currenciesFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		request.setIdentifier(kCurrenciesCall);

		return(request);
	}

	public NetworkRequest getCountries()
	{		
		String url= buildUrlForMethod(kCountriesCall);	
		// The countries method saves to the calling codes file name.
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, callingCodesFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		request.setIdentifier(kCountriesCall);

		return(request);
	}

	public NetworkRequest getDetailView()
	{		
		String url= buildUrlForMethod(kDetailViewCall);	
		// Downloads to detailViewFileName.
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, detailViewFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		request.setIdentifier(kDetailViewCall);

		return(request);
	}

	public NetworkRequest getAccountLinks()
	{		
		String url= buildUrlForMethod(kAccountLinksCall);	
		// Downloads to accountLinksFileName.
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, accountLinksFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		request.setIdentifier(kAccountLinksCall);

		return(request);
	}

	public NetworkRequest getRegistration()
	{		
		// The literal "registration" is also matched in methodsXmlSubnodeFinish and
		// queueRequestFetchComplete, so all three places must change together.
		String url= buildUrlForMethod("registration");
		NetworkFileRequest request= NetworkFileRequest.createFileRequest(url, registrationFileName(), AppDelegate.properties().getApplicationPath());
		
		setHeaderForRequest(request);
		request.setIdentifier("registration");

		return(request);
	}

	public NetworkRequest updateAccount()
	{		
		String url= buildUrlForMethod("account");
		// Built with a null delegate. syncAccountWithDelegate sets one before starting it, while
		// the sync path queues it as it is.
		NetworkXmlRequest request= new NetworkXmlRequest(url, null);
		
		setHeaderForRequest(request);
		request.setIdentifier("account");

		return(request);
	}

	@Override
	protected int methodsXmlSubnodeFinish(XmlNodeBase parentNode, XmlNodeBase node)
	{
		// Called for each method node in the server's method list. The name attribute picks which
		// sync request to queue.
		String methodName= node.getAttribute("name");
		
		if(methodName.equals(kAppLinksCall))
		{
			syncQueue().addOperation(getLinksMenu());
		}
		else if(methodName.equals(kQuickAccessCall))
		{
			syncQueue().addOperation(getQuickAccess());
		}
		else if(methodName.equals(kCategoriesCall))
		{
			syncQueue().addOperation(getCategories());
		}
		else if(methodName.equals(kDealersCall))
		{
			syncQueue().addOperation(getDealers());
		}
		else if(methodName.equals(kManufacturersCall))
		{
			syncQueue().addOperation(getManufacturers());
		}
		else if(methodName.equals(kRegionsCall))
		{
			syncQueue().addOperation(getRegions());
		}
		else if(methodName.equals("search"))
		{
			// "search" queues both search forms, the ads form first and then the catalog form.
			syncQueue().addOperation(advanceSearchForm());
			syncQueue().addOperation(advanceSearchCatalogForm());
		}
		else if(methodName.equals(kCurrenciesCall))
		{
			syncQueue().addOperation(getCurrencies());
		}
		else if(methodName.equals(kCountriesCall))
		{
			syncQueue().addOperation(getCountries());
		}
		else if(methodName.equals(kDetailViewCall))
		{
			syncQueue().addOperation(getDetailView());
		}
		else if(methodName.equals("account"))
		{
			syncQueue().addOperation(updateAccount());
		}
		else if(methodName.equals(kAccountLinksCall))
		{
			syncQueue().addOperation(getAccountLinks());
		}
		else if(methodName.equals("registration"))
		{
			syncQueue().addOperation(getRegistration());
		}
		else super.methodsXmlSubnodeFinish(parentNode, node);

		return(0);
	}

	@Override
	public void queueRequestFetchComplete(NetworkRequest networkRequest)
	{
		// Completions are routed by request identifier. Only OK responses reach the branches
		// below; every other status goes to the base class.
		String requestMethodCall= networkRequest.getRequestIdentifier();
		
		if (networkRequest.getResponseStatusCode()==NetworkRequest.kNetworkRequestStatusCodeOk)
		{
			// The identifier "sync" is not set in this class. Its completion is accepted and
			// otherwise ignored.
			if(requestMethodCall.equals("sync"))
			{
				// a completed sync call needs no further handling
			}
			else if(requestMethodCall.equals(kAppLinksCall))
			{
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				// Each downloaded file raises its own TCatalogAppSyncFlags value through
				// updateAppWithFlags.
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppLinks.value());
			}
			else if(requestMethodCall.equals(kQuickAccessCall))
			{
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppQuickAccess.value());
			}
			else if(requestMethodCall.equals(kCategoriesCall))
			{
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppCategories.value());
			}
			else if(requestMethodCall.equals(kDealersCall))
			{
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppDealers.value());
			}
			else if(requestMethodCall.equals(kManufacturersCall))
			{
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppManufacturers.value());
			}
			else if(requestMethodCall.equals(kRegionsCall))
			{
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppRegions.value());
			}
			else if(requestMethodCall.equals(kSearchAds))
			{
				// kSearchAds is "ads", so this branch handles advanceSearchForm.
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppSearchAds.value());
			}
			else if(requestMethodCall.equals(kSearchCatalog))
			{
				// The catalog search form only logs and raises no flag.
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
			}
			else if(requestMethodCall.equals(kCurrenciesCall))
			{
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppCurrencies.value());
			}
			else if(requestMethodCall.equals(kCountriesCall))
			{
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppCountries.value());
			}
			else if(requestMethodCall.equals(kDetailViewCall))
			{
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppDetailView.value());
			}
			else if(requestMethodCall.equals(kAccountLinksCall))
			{
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
				CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppAccountLinks.value());
			}
			else if(requestMethodCall.equals("registration"))
			{
				// Registration also only logs.
				AppLog.i("SYNCTHREAD", "UPDATED file - "+requestMethodCall);
			}
			else if(requestMethodCall.equals("account"))
			{
				AppLog.i("SYNCTHREAD", "UPDATED - "+requestMethodCall);
				
				// The cast holds because updateAccount always builds a NetworkXmlRequest.
				NetworkXmlRequest req= (NetworkXmlRequest)networkRequest;
				ServerError serverError= req.errors();

				// The user is updated only when the server reported no errors. Otherwise nothing
				// else happens here.
				if(serverError==null)
				{
					// Takes the user element as the first child of the first child of the content
					// root, so the response must have that shape.
					User user= new User(req.content().getSubnode(0).getSubnode(0));
	
					AppDelegate.db().updateUser(user);
					// The user flag and the user-ads flag are OR-ed into a single update call.
					AppDelegate.appDelegate().updateAppWithFlags(AppDelegate.TAppSyncFlags.EAppUser.value()|CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppUserAds.value());
				}
			}
			else
			{
				// Any identifier not listed above goes to the base class.
				super.queueRequestFetchComplete(networkRequest);
			}
		}
		else
		{
			super.queueRequestFetchComplete(networkRequest);
		}
	}


	/*
		***************************************
		* 		Xml parser delegate methods		
	*/	

	@Override
	public int handleXmlSubnodeCreate(XmlNodeBase parentNode, XmlNodeBase node)
	{
		// The base class handles every element except favourites, and its return value is passed
		// on.
		int returnValue= 0;
			
		if(node.getName().equals(kXmlNodeServerFavoritesElement))
		{
			// The structure handled is favourites, then mode groups carrying the mode attribute,
			// then ad entries. The handler set here on favourites gives each mode group its own
			// handler, and that handler processes each ad entry as it finishes.
			node.setHandler(
			new XmlNodeHandler.XmlNodeHandlerClass(){
				
				@Override
				public int handleXmlSubnodeCreate(XmlNodeBase parentNode, XmlNodeBase node)
				{
					node.setHandler(
					new XmlNodeHandler.XmlNodeHandlerClass(){
						
						@Override
						public int handleXmlSubnodeFinish(XmlNodeBase parentNode, XmlNodeBase node)
						{
							// parentNode here is the mode group, so the ad takes its mode from
							// that group's mode attribute. A null result is only logged.
							Ad ad= Ad.createAd(node, parentNode.getAttribute(kXmlNodeServerModeAttribute));

							if(ad!=null)
							{
								String action= ad.action();
								
								if(action!=null)
								{
									// "add" and "remove" add or delete the local favourite by
									// server ID. Any other action is logged and skipped, and a
									// missing action calls updateFromServerFavourite.
									if(action.equals("add"))
									{
										AppLog.i("SYNCTHREAD", "SYNC addFavorite "+ad.getAdID()+" in mode "+ad.getMode());
										CatalogAppDelegate.db().addFromServerFavourite(ad.getAdID(), ad.getMode());
									}
									else if(action.equals("remove"))
									{
										AppLog.i("SYNCTHREAD", "SYNC deleteFavorite "+ad.getAdID()+" in mode "+ad.getMode());
										CatalogAppDelegate.db().deleteFromServerFavouriteWithServerID(ad.getAdID(), ad.getMode());
									}
									else
									{
										AppLog.w("SYNCTHREAD", "Sync Favorits unknown action "+action);
									}
								}
								else
								{
									AppLog.i("SYNCTHREAD", "SYNC syncFavorite "+ad.getAdID()+" in mode "+ad.getMode());
									CatalogAppDelegate.db().updateFromServerFavourite(ad.getAdID(), ad.getMode());
								}
							}
							else
							{
								AppLog.w("SYNCTHREAD", "Sync Favorits node unexpected "+node.toString());
							}
							
							return(0);
						}
					});

					// 0 is returned after the handler is set, and nothing else is done for the
					// mode group itself.
					return(0);
				}
				
				@Override
				public int handleXmlNodeFinish(XmlNodeBase node)
				{
					// Runs when the favourites element itself finishes, so the favourites flag is
					// raised once, after all entries are applied, rather than once per entry.
					CatalogAppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppFavourites.value());

					return(0);
				}
				
			});
		}
		else returnValue= super.handleXmlSubnodeCreate(parentNode, node);		

		return(returnValue);
	}
}
