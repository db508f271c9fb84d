/*
 * Shows a searched list of adverts in a grid and fetches them page by page from XML server
 * requests. reloadData reads the fragment extras and goes through updateAdsForCriterion or
 * updateAdsForKeywords to getAdsForKeywords, which drops any pending request, resets to page 1,
 * clears the list and calls getAds. As the request is parsed, the "results" node supplies the
 * total count and each "advert" node is appended to the adapter's items; requestFinished then
 * refreshes the grid and clears isDownloading. getView, acting as the adapter's data source, asks
 * for the next page when a shown cell nears the end of the loaded items. The zoom buttons store
 * the chosen view in settings, which getView reads to pick the cell layout, and the sort dialog
 * restarts the search with a new sort value.
 */
package com.renvofen.catalog.ui.adsview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemConnection.AppSystemConnectionDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.CatalogAppSystemSettings.TSearchResultView;
import com.renvofen.catalog.R;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.catalog.ui.CatalogFragment;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.android.AppBaseAdapter;
import com.renvofen.utilities.android.AppBaseAdapter.BaseDataSource;
import com.renvofen.xmlparser.XmlNodeBase;

/**
 * The fields isDownloading, request, pageNumber and totalNumberAds are shared by the search
 * methods, the network callbacks and getView, and together they keep at most one page request
 * running.
 */
public class AdsViewController extends CatalogFragment
	implements AppSystemConnectionDelegate, AdsCellDelegate, BaseDataSource<Ad>, OnItemClickListener, AbsListView.OnScrollListener, DialogInterface.OnClickListener
{
	/**
	 * Number of cells before the end of the loaded list at which getView asks for the next page;
	 * all three zoom levels use 6.
	 */
	public static final int START_DOWNLOAD_NEXT_PAGE_ZOOM1_OFFSET = 6;
	public static final int START_DOWNLOAD_NEXT_PAGE_ZOOM2_OFFSET = 6;
	public static final int START_DOWNLOAD_NEXT_PAGE_DETAILS_OFFSET = 6;

	private static AdsViewController instance = null;

	protected Animation slideUp;
	protected Animation slideDown;

	protected LinearLayout topBar;
	protected ImageButton buttonZoom1;
	protected ImageButton buttonZoom2;
	protected ImageButton buttonZoomDetails;

	protected GridView gridView;
	/**
	 * Latest request started by getAds; getAdsForKeywords cancels and detaches it while
	 * isDownloading is true.
	 */
	protected NetworkRequest request = null;
	
	protected TextView noAdsLabel;

	//query info
	protected boolean isDownloading;
	
	protected FrameLayout sortLayout;
	protected TextView sortText;
	protected ImageButton sortIcon;
	
	protected String keywords;
	protected String criterion;
	protected String sortedBy;
	/**
	 * 1-based page number sent with each request; it is reset to 1 for a new search and raised by
	 * getView.
	 */
	protected int pageNumber;
	protected int pageNumberAds;
	/**
	 * Server "count" for the whole search; paging continues while fewer adverts than this are
	 * loaded.
	 */
	protected int totalNumberAds;
	protected String name;
	
	/**
	 * Keys of the extras that reloadData reads when no "parameters" extra is given.
	 */
	public static final String kSearchKeywordsString = "keywords";
	public static final String kSearchCriteriumString = "criterium";
	public static final String kSearchNameString = "name";
	
	/**
	 * Values sent as sortedBy; sortingValues lists them in the same order as the dialog labels.
	 */
	public static final String kSortByDefault = "rand";
	public static final String kSortByPriceAscending = "lowtohigh";
	public static final String kSortByPriveDescending = "hightolow";
	public static final String kSortByDateDescending = "datdesc";
	public static final String kSortByDateAscending = "datasc";
	public static final String kSortByYearBuildDescending = "jhrdesc";
	public static final String kSortByYearBuildAscending = "jhrasc";
	public static final String kSortByLengthDescending = "loadesc";
	public static final String kSortByLengthAscending = "loaasc";
	public static final String kSortByTitleAscending = "titasc";
	public static final String kSortByLatest = "latest";
	public static final String kSortByTop = "top";
	
	/**
	 * Its items list is filled by the parser callbacks, and its cells are built by getView below.
	 */
	protected AppBaseAdapter<Ad> adapter = new AppBaseAdapter<Ad>(this);

	
	public static AdsViewController getInstance()
	{
		if (instance == null)
			instance = new AdsViewController();
		return instance;
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.inflateView(inflater, container, savedInstanceState);
				
		gridView = (GridView)view.findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);

		noAdsLabel = (TextView)view.findViewById(R.id.noAds);
		if (noAdsLabel != null)
			noAdsLabel.setText(noAdsString());
	
		topBar = (LinearLayout)view.findViewById(R.id.adsTopBar);
		// Without a top bar, the animations, buttons and zoom setup are skipped;
		// onScrollStateChanged also checks topBar, so the null animations are never started.
		if (topBar != null)
		{
			slideUp = AnimationUtils.loadAnimation(AppDelegate.appDelegate(), R.anim.ads_view_top_slideup);
			slideDown = AnimationUtils.loadAnimation(AppDelegate.appDelegate(), R.anim.ads_view_top_slidedown);

			buttonZoom1 = (ImageButton)view.findViewById(R.id.adsZoomLevel1);
			if (buttonZoom1 != null)
				buttonZoom1.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {zoomLevel1(v);}});

			buttonZoom2 = (ImageButton)view.findViewById(R.id.adsZoomLevel2);
			if (buttonZoom2 != null)
				buttonZoom2.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {zoomLevel2(v);}});

			buttonZoomDetails = (ImageButton)view.findViewById(R.id.adsZoomLevelDetails);
			if (buttonZoomDetails != null)
				buttonZoomDetails.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {zoomLevelDetails(v);}});

			sortLayout = (FrameLayout)view.findViewById(R.id.sortLayout);
			if (sortLayout != null)
			{
				sortText = (TextView)view.findViewById(R.id.sortText);
				if (sortText != null)
					sortText.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {sortBy();}});

				sortIcon = (ImageButton)view.findViewById(R.id.sortIcon);
				if (sortIcon != null)
					sortIcon.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {sortBy();}});
			}
			
			// zoom
			switch (getDefaultResultView())
			{
			case EZoomLevel1: zoomLevel1(buttonZoom1); break;
			case EZoomLevelDetails: zoomLevelDetails(buttonZoomDetails); break;
			// EZoomLevel2 falls through to default, so any other stored value also gets the
			// two-column layout.
			case EZoomLevel2:
			default: zoomLevel2(buttonZoom2); break;
			};
		}
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.ads_view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		if (noAdsLabel != null)
				noAdsLabel.setVisibility(View.GONE);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// The zoom methods use gridView, so the saved zoom is applied only once inflateView has
		// set view.
		if (view != null)
		{
			switch (getDefaultResultView())
			{
			case EZoomLevel1: zoomLevel1(buttonZoom1); break;
			case EZoomLevelDetails: zoomLevelDetails(buttonZoomDetails); break;
			case EZoomLevel2:
			default: zoomLevel2(buttonZoom2); break;
			};
		}
	}

	@Override
	public boolean hideToolbar()
	{
		return true;
	}
	
	/**
	 * Criterion takes precedence over keywords. isDownloading is set before the request starts, so
	 * getView cannot start a second page meanwhile.
	 */
	private void getAds()
	{
		isDownloading = true;

		if (criterion != null)
			request = CatalogAppDelegate.connection().getAdsInMode(mode(), criterion, sortedBy, pageNumber, this);
		else
			request = CatalogAppDelegate.connection().getAdsForKeywordInMode(mode(), keywords, sortedBy, pageNumber, this);
	}

	/**
	 * This object listens to both the items and the cancel button; onClick separates them by the
	 * sign of which.
	 */
	private void sortBy()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(AppDelegate.LocalizedString("SortedBy"));
		builder.setItems(sortingLabels(), this);
		builder.setNegativeButton(AppDelegate.LocalizedString("cancel"), this);
		builder.setCancelable(true);
		
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void didSelectSortBy(String name, String sortValue)
	{
		if (sortText != null)
			sortText.setText(AppDelegate.LocalizedString(name));

		// Restarts at page 1 with the current keywords and criterion and the new sort value.
		getAdsForKeywords(keywords, criterion, sortValue);
	}
	
	@Override
	public void reloadData()
	{
		// A "parameters" string is treated as a full query criterion and takes priority over the
		// separate extras.
		String params = getExtras().getString("parameters");
		if (params == null)
		{
			keywords = getExtras().getString(kSearchKeywordsString);
			criterion = getExtras().getString(kSearchCriteriumString);
			name = getExtras().getString(kSearchNameString);
			
			updateAdsForKeywords(keywords, criterion, sortedBy);
		}
		else
		{
			updateAdsForCriterion(params);
		}
	}
	
	/**
	 * Hides the sort control if any "key=value" pair has the key "sort". For example,
	 * "cat=3&sort=lowtohigh" hides it and shows the criterion text, while "cat=3" shows it. Sort
	 * is passed as null, and the method always returns 0.
	 */
	public int updateAdsForCriterion(String criterion)
	{
		boolean sortOptionEnable = true;
		
		// the sort option is hidden when the criterion already carries a sort parameter
		String[]  values = criterion.split("&");
		for (String s: values)
		{
			String[]  componentes = s.split("=");
			if (componentes[0].equals("sort"))
			{
				sortOptionEnable = false;
				break;
			}
		}

		if (sortLayout != null)
		{
			if (sortOptionEnable)
			{
				if (sortText != null)
					sortText.setText(AppDelegate.LocalizedString("SortedBy"));
				sortLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				if (sortText != null)
					sortText.setText(criterion);
				sortLayout.setVisibility(View.GONE);
			}
		}

		getAdsForKeywords(null, criterion, null);
		
		return 0;
	}
	
	/**
	 * The sorted argument is not passed on: the sortedBy field is, so the previous sort order
	 * carries over. Returns 0.
	 */
	public int updateAdsForKeywords(String keywords, String criterion, String sorted)
	{
		if (sortLayout != null)
		{
			sortLayout.setVisibility(View.VISIBLE);
			if (sortText != null)
				sortText.setText(AppDelegate.LocalizedString("SortedBy"));
		}
		
		getAdsForKeywords(keywords, criterion, sortedBy);
		
		return 0;
	}
	
	/**
	 * The fields must be set before getAds, which reads them. The list is cleared first so that
	 * pages from an older query do not mix in. The HUD shown here is hidden by requestFinished or
	 * requestFailed.
	 */
	public void getAdsForKeywords(String keywords, String criterion, String sorted)
	{
		// A pending request is cancelled and let go, so that neither its adverts nor its end reach
		// the new list.
		if (isDownloading)
		{
			request.cancel();
			request.setDelegate(null);
			((NetworkXmlRequest)request).content().setHandler(null);
			isDownloading = false;
		}
		
		// A new query always starts again from the first page.
		pageNumber = 1;
		
		this.keywords = keywords;
		this.criterion = criterion;
		sortedBy = sorted;
		cleanAds();
		getAds();
		
		AppDelegate.ui().showHUD();
	}
	
	/**
	 * The title stays null until requestFinished sets it from the response.
	 */
	public void cleanAds()
	{
		adapter.items.clear();
		adapter.notifyDataSetChanged();
		gridView.invalidateViews();
		this.setTitle(null);
	}
	
	/**
	 * Sent with every request, and used as the advert mode when an advert node has no "mode"
	 * attribute.
	 */
	protected String mode()
	{
		return "ads";
	}
	
	protected String noAdsString()
	{
		return AppDelegate.LocalizedString("");
	}
	
	/**
	 * Storing the choice makes getView pick the matching cell layout. invalidateViews then
	 * rebuilds the cells: one column 312 wide, or two on a big tablet.
	 */
	public void zoomLevel1(View v)
	{
		CatalogAppDelegate.settings().setDefaultSearchResultView(TSearchResultView.EZoomLevel1);

		if (buttonZoom1 != null)
			buttonZoom1.setSelected(true);
		if (buttonZoom2 != null)
			buttonZoom2.setSelected(false);
		if (buttonZoomDetails != null)
			buttonZoomDetails.setSelected(false);
		
		gridView.setColumnWidth(312);
		if (!AppDelegate.properties().bigTablet())
			gridView.setNumColumns(1);
		else
			gridView.setNumColumns(2);
		
		gridView.invalidateViews();
	}
	
	/**
	 * Narrow cells of width 154: two columns, or four on a big tablet.
	 */
	public void zoomLevel2(View v)
	{
		CatalogAppDelegate.settings().setDefaultSearchResultView(TSearchResultView.EZoomLevel2);
		
		if (buttonZoom1 != null)
			buttonZoom1.setSelected(false);
		if (buttonZoom2 != null)
			buttonZoom2.setSelected(true);
		if (buttonZoomDetails != null)
			buttonZoomDetails.setSelected(false);
		
		gridView.setColumnWidth(154);
		if (!AppDelegate.properties().bigTablet())
			gridView.setNumColumns(2);
		else
			gridView.setNumColumns(4);

		gridView.invalidateViews();
	}
	
	/**
	 * Uses the same columns as level 1 but a different cell layout, chosen in getView.
	 */
	public void zoomLevelDetails(View v)
	{
		CatalogAppDelegate.settings().setDefaultSearchResultView(TSearchResultView.EZoomLevelDetails);

		if (buttonZoom1 != null)
			buttonZoom1.setSelected(false);
		if (buttonZoom2 != null)
			buttonZoom2.setSelected(false);
		if (buttonZoomDetails != null)
			buttonZoomDetails.setSelected(true);
		
		gridView.setColumnWidth(312);
		if (!AppDelegate.properties().bigTablet())
			gridView.setNumColumns(1);
		else
			gridView.setNumColumns(2);

		gridView.invalidateViews();
	}

	/**
	 * Label i pairs with value i of sortingValues, so both arrays must keep the same order and
	 * length (seven here).
	 */
	public String[] sortingLabels()
	{
		return new String[] {AppDelegate.LocalizedString("Relevance"), AppDelegate.LocalizedString("Price Low"), AppDelegate.LocalizedString("Price High"), AppDelegate.LocalizedString("Date Newest"), AppDelegate.LocalizedString("Date Oldest"), AppDelegate.LocalizedString("Year Newest"), AppDelegate.LocalizedString("Year Oldest")};
	}

	String[] sortingValues()
	{
		return new String[] {kSortByDefault, kSortByPriceAscending, kSortByPriveDescending, kSortByDateDescending, kSortByDateAscending, kSortByYearBuildDescending, kSortByYearBuildAscending};
	}

	//search
	public TSearchResultView getDefaultResultView()
	{
		return CatalogAppDelegate.settings().defaultSearchResultView();
	}
	
	/**
	 * default sits before EZoomLevel1 and falls through to it; since every offset is 6, this
	 * returns 6 for any value.
	 */
	public int getStartDownloadIndexForResultView(TSearchResultView resultView)
	{
		int cellIndexStartDownload = START_DOWNLOAD_NEXT_PAGE_ZOOM1_OFFSET;
		
		switch (resultView)
		{
		case EZoomLevel2: cellIndexStartDownload = START_DOWNLOAD_NEXT_PAGE_ZOOM2_OFFSET; break;
		case EZoomLevelDetails: cellIndexStartDownload = START_DOWNLOAD_NEXT_PAGE_DETAILS_OFFSET; break;
		default :
		case EZoomLevel1: cellIndexStartDownload = START_DOWNLOAD_NEXT_PAGE_ZOOM1_OFFSET; break;
		};
		
		return cellIndexStartDownload;
	}
	
	public int getViewIDForResultView(TSearchResultView resultView)
	{
		int cellViewID = R.layout.ads_cell;
		
		switch (resultView)
		{
		case EZoomLevel2: cellViewID = R.layout.ads_cell1; break;
		case EZoomLevelDetails: cellViewID = R.layout.ads_cell_details; break;
		default :
		case EZoomLevel1: cellViewID = R.layout.ads_cell; break;
		};
		
		return cellViewID;
	}

	/**
	 * getView reuses a recycled cell only when its tag equals this string, so a cell built for
	 * another zoom level is inflated again.
	 */
	public String getTagForResultView(TSearchResultView resultView)
	{
		String tag = "Zoom1";
		
		switch (resultView)
		{
		case EZoomLevel2: tag = "Zoom2"; break;
		case EZoomLevelDetails: tag = "Details"; break;
		default :
		case EZoomLevel1: tag = "Zoom1"; break;
		};
		
		return tag;
	}
	
	/*
	 * AdsCell delegate
	 * 
	 */

	@Override
	public void setAdFavourite(Ad ad, boolean favourite)
	{
		// The favourite is stored or removed by server ID together with the mode.
		if (favourite)
			CatalogAppDelegate.db().addFavourite(ad.getAdID(), ad.getMode());
		else
			CatalogAppDelegate.db().deleteFavouriteWithServerID(ad.getAdID(), ad.getMode());
	}

	
	/*
	 * AdapterView implementation
	 * 
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Ad ad = adapter.getItem(position);
		AppFragment fragment = AppDelegate.appDelegate().getViewFragment("AdDetailViewController");
		
		// Clearing first keeps extras from a previously shown advert out of the detail view.
		fragment.cleanExtra();
		fragment.putExtra("adID", ad.getAdID());
		fragment.putExtra("adMode", ad.getMode());
		fragment.putExtra("adFavourite", ad.isFavourite());
		fragment.invalidate();

		AppDelegate.ui().pushAppFragment(fragment, true);
	}
	
	/*
	 * AppSystemConnectionDelegate implementation
	 * 
	 */

	@Override
	public int handleXmlNodeCreate(XmlNodeBase node, boolean nameValid)
	{
		return 0;
	}

	@Override
	public int handleXmlSubnodeCreate(XmlNodeBase parent, XmlNodeBase child)
	{
		// Making this the handler of the "results" node routes its child adverts to
		// handleXmlSubnodeFinish. Its "count" attribute sets how far paging goes.
		if (child.getName().equals("results"))
		{
			child.setHandler(this);

			totalNumberAds = child.getAttributeAsInt("count");
			pageNumberAds = child.getAttributeAsInt("limit");
		}
		
		return 0;
	}

	@Override
	public int handleXmlNodeFinish(XmlNodeBase node)
	{
		return 0;
	}

	@Override
	public int handleXmlSubnodeFinish(XmlNodeBase parent, XmlNodeBase child)
	{
		// Adverts are appended as each node finishes, without notifying the adapter;
		// requestFinished refreshes the grid once for the whole page.
		if (child.getName().equals("advert"))
		{
			String adMode = child.getAttribute("mode");
			if (adMode == null)
				adMode = mode();
			
			Ad ad = Ad.createAd(child, adMode);
			
			// Nodes that Ad.createAd cannot turn into an advert are skipped.
			if (ad != null)
			{
				ad.setFavourite(CatalogAppDelegate.appDelegate().loggedInUser().isFavouriteAdID(ad.getAdID(), ad.getMode()));
				adapter.items.add(ad);
			}
		}
		else if (child.getName().equals("results"))
		{
		}
		
		return 0;
	}

	@Override
	public void requestFailed(NetworkRequest request, int errorCode)
	{
		AppLog.d("CONNECTION", "requestFailed StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(), request.getResponseStatusMessage(), request.getError());

		AppDelegate.ui().hideHUD();
		// A failed page ends this list's paging; a new search starts it again.
		isDownloading = false;
		// For example, with 40 adverts loaded out of a count of 120, totalNumberAds becomes 40, so
		// the nAds < totalNumberAds test in getView fails.
		totalNumberAds = adapter.items.size();

		// The failure also leaves this screen before the error dialog is shown.
		CatalogAppDelegate.ui().popAppFragment(true);

		switch (errorCode)
		{
		case NetworkRequest.kNetworkRequestErrorCodeConnection:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("no_connection"), AppDelegate.LocalizedString("check_connection"));
			break;
		case NetworkRequest.kNetworkRequestErrorCodeTimeOut:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("time_out"), AppDelegate.LocalizedString("try_again"));
			AppDelegate.googleAnalytics().trackEvent("Warnings", "TimeOut", getClass().getName(), null);
			break;
		default:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), request.getError());
			AppDelegate.googleAnalytics().trackEvent("Error", "Connection", getClass().getName(), (long) errorCode);
			break;
		}
	}

	/**
	 * A server error is reported instead of refreshing the grid. Either way, the HUD is hidden and
	 * isDownloading is cleared, so getView may ask for another page.
	 */
	@Override
	public void requestFinished(NetworkRequest request)
	{
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(), request.getResponseStatusMessage(), request.getError());
		
		if (request instanceof NetworkXmlRequest)
		{
			ServerError serverError = ((NetworkXmlRequest)request).errors();
			if (serverError != null)
			{
				AppLog.e("CONNECTION", "requestFinished %s", serverError.toString());
				AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), serverError.details);
			}
			else
			{
				adapter.notifyDataSetChanged();
				gridView.invalidate();
			}

			XmlNodeBase content = ((NetworkXmlRequest)request).content();
			if (content != null && content.getSubnodeCount() > 0)
			{
				// The title is taken from the first top-level subnode of the response.
				this.setTitle(content.getSubnode(0).getAttribute("title"));
			}
		}

		AppDelegate.ui().hideHUD();
		isDownloading = false;

		AppDelegate.googleAnalytics().trackTiming("Ads", request.elapsedMilliseconds(), mode(), null);
	}

	
	/*
	 * AppBaseAdapter.BaseDataSource implementation
	 * 
	 */

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The setting is read on every call, so a zoom change takes effect when invalidateViews
		// rebuilds the cells.
		TSearchResultView defaultResultView = getDefaultResultView();
		int cellViewID = getViewIDForResultView(defaultResultView);
		int cellIndexStartDownload = getStartDownloadIndexForResultView(defaultResultView);

		AdsCell adsCell = (AdsCell)(convertView == null || !convertView.getTag().equals(getTagForResultView(defaultResultView)) ?
				LayoutInflater.from(parent.getContext()).inflate(cellViewID, null) : convertView);
		
		adsCell.setAd(adapter.getItem(position), this);
		// The last cell gets right padding equal to its left padding.
		if (position == adapter.getCount()-1)
		{
			int l = adsCell.getPaddingLeft();
			int t = adsCell.getPaddingTop();
			int b = adsCell.getPaddingBottom();
			
			adsCell.setPadding(l, t, l, b);
		}
		
		// load the next page when the list nears its end
	    if (!this.isDownloading)
	    {
	    	int nAds = adapter.items.size();
	    	// For example, with 20 adverts loaded, a count of 55 and offset 6, showing any
	    	// position from 14 upward requests page 2. isDownloading then blocks further requests
	    	// until that page ends.
	    	if (nAds < totalNumberAds && position >= nAds-cellIndexStartDownload)
	    	{
	    		pageNumber++;
	    		getAds();
	    	}
	    }

		return adsCell;
	}


	/*
	 * AbsListView.OnScrollListener interface
	 * 
	 */

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	/**
	 * Idle slides the top bar down; touch scrolling or a fling slides it up, then falls through to
	 * the default break.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	    switch (scrollState)
	    {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (topBar != null)
				topBar.startAnimation(slideDown);
			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case OnScrollListener.SCROLL_STATE_FLING:
			if (topBar != null)
				topBar.startAnimation(slideUp);
		default:
			break;
	    }
	}

	
	/*
	 * DialogInterface.OnClickListener implementation
	 * 
	 */

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Item taps give an index of 0 or more, while the cancel button gives a negative constant,
		// which is ignored.
		if (which >= 0)
			didSelectSortBy(sortingLabels()[which], sortingValues()[which]);
	}
}
