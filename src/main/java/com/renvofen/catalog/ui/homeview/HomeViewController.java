/*
 * Runs the home screen: a start image with a shadow under it, a search bar, and a strip of top ads
 * held by a TopAdsViewFragment. inflateView finds the views and sets this object as their
 * listener, and reloadData then fills them, so it relies on what inflateView found. The keyboard's
 * search action and the search button both go through onClick, which hides the keyboard and opens
 * the ads list with the keyword. The quick access menu item hides the keyboard and opens the
 * sliding menu, whose background is QuickAccessViewFragment.
 */
package com.renvofen.catalog.ui.homeview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.builder.form.builder.BuilderFormAdapter;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.CatalogFragment;
import com.renvofen.catalog.ui.homeview.quickaccess.QuickAccessViewControllerDelegate;
import com.renvofen.catalog.ui.homeview.quickaccess.QuickAccessViewFragment;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.StringUtil;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.InputStreamReader;

public class HomeViewController extends CatalogFragment implements TextView.OnEditorActionListener, View.OnClickListener, QuickAccessViewControllerDelegate
{
	/**
	 * Base image name; reloadData first tries it with "_", the current language and ".jpg"
	 * appended, for example "startImg_en.jpg" for "en", and falls back to "startImg.jpg".
	 */
	public static final String kMainImage			= "startImg";

	private ImageView mainImage;
	private ImageButton searchButton;
	private EditText searchField;
	private View searchLayout;
	private ImageView searchImage;
	private ImageView shaddowImage;
	private TopAdsViewFragment topAds;
	/**
	 * Kept between reloads so reloadData can remove the listener it added last time.
	 */
	private ViewTreeObserver.OnPreDrawListener shaddowListener;

	private static HomeViewController instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static HomeViewController getInstance()
	{
		if (instance == null) 
			instance = new HomeViewController();
		return instance;
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.inflateView(inflater, container, savedInstanceState);

		// Needed so that onCreateOptionsMenu is called and the quick access item appears.
		setHasOptionsMenu(true);

		// Looked up by id in the fragment manager; it may be null, and every later use checks for
		// that.
		topAds = (TopAdsViewFragment)getFragmentManager().findFragmentById(R.id.topads_fragment);

		mainImage = (ImageView) view.findViewById(R.id.startImage);
		if (mainImage != null) {
			mainImage.setOnClickListener(this);
		}

		shaddowImage = (ImageView) view.findViewById(R.id.shaddowImage);

		searchLayout = view.findViewById(R.id.searchbar_layout);
		if (searchLayout != null) {
			searchLayout.setOnClickListener(this);
		}
		searchImage = (ImageView) view.findViewById(R.id.searchImage);

		searchField = (EditText) view.findViewById(R.id.searchField);
		if (searchField != null) {
			searchField.setOnEditorActionListener(this);
			searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		}

		searchButton = (ImageButton) view.findViewById(R.id.searchButton);
		if (searchButton != null) {
			searchButton.setOnClickListener(this);
		}
		// onAttach repeats this registration, which only has an effect there if topAds is already
		// set from an earlier inflation.
		if ( topAds != null && topAds.getView() != null ) {
			AppDelegate.appDelegate().getSlidingMenu().addIgnoredView(topAds.getView());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home_menu, menu);
		menu.findItem(R.id.quickAccess)
		.setTitle(AppDelegate.LocalizedString("Quickaccess"));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if ( topAds != null && topAds.getView() != null ) {
			AppDelegate.appDelegate().getSlidingMenu().addIgnoredView(topAds.getView());
		}
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Passing mainImage reuses its onClick branch, which only hides the keyboard, before the
		// sliding menu opens.
		if (item.getItemId() ==  R.id.quickAccess) {
			result = true;
			this.onClick(mainImage);
			AppDelegate.appDelegate().getSlidingMenu().showMenu(true);
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected int getLayoutId() {
		return AppDelegate.r("layout", "home_view");
	}

	@Override
	public String getFragmentTag() {		
		return "home";
	}

	@Override
	public String getBackFragmentTag() {
		return backgroundFragment().getFragmentTag();
	}

	@Override
	public void reloadData() {
		// A language-specific image takes priority, and a null result means the default name is
		// tried; mainImage must have been found by inflateView.
		Bitmap startImage = AppDelegate.ui().imageName(kMainImage + "_" + AppDelegate.language().getCurrentLanguage() + ".jpg");
		if ( startImage == null ) {
			startImage = AppDelegate.ui().imageName(kMainImage + ".jpg");
		}
		mainImage.setImageBitmap(startImage);

		// Keep the shadow aligned with the bottom edge of the main image
		ViewTreeObserver vto = mainImage.getViewTreeObserver(); 
		// This runs before every draw, so the shadow follows layout changes. Returning true lets
		// the draw go ahead. It replaces the listener of the previous reload.
		vto.removeOnPreDrawListener(shaddowListener);
		shaddowListener = new ViewTreeObserver.OnPreDrawListener(){

			@Override
			public boolean onPreDraw() {
				if ( shaddowImage!= null ){
					// Puts the shadow's bottom edge on the image's bottom edge: with the image at
					// y 100 and 400 tall and a shadow 20 tall, the shadow goes to y 480 and ends
					// at 500.
					shaddowImage.setY(mainImage.getY() + mainImage.getMeasuredHeight() - shaddowImage.getMeasuredHeight());
				}
				return true;
			}

		};
		vto.addOnPreDrawListener(shaddowListener);

		// Assumes inflateView found searchField. searchButton and topAds are checked here.
		searchField.setHint(AppDelegate.LocalizedString("Keyword"));
		if (searchButton != null) {
			searchButton.setImageResource(AppDelegate.r("drawable", "start_search_button"));
		}
		if (topAds != null) {
			topAds.reloadData();
		}
	}

	@Override
	public void refreshView() 
	{
	}

	@Override
	public QuickAccessViewFragment backgroundFragment() 
	{
		return QuickAccessViewFragment.getInstance(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		boolean result = false;
		// The search key acts as a tap on the search button and is consumed; other actions return
		// false and get default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			onClick(searchButton);
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) 
	{
		if (v == searchButton) 
		{
			InputMethodManager imm = (InputMethodManager)AppDelegate.appDelegate().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

			// Trimmed, so "  shoes " becomes "shoes"; input of only spaces becomes empty and still
			// opens the ads list.
			String keyword = searchField.getText().toString().trim();

			// The ads fragment's extras are cleared first so that values from an earlier search
			// don't carry over.
			AppFragment fragment = AppDelegate.appDelegate().getViewFragment("AdsViewController");
			fragment.cleanExtra();
			fragment.putExtra("keywords", keyword);
			fragment.invalidate();
			AppDelegate.ui().pushAppFragment(fragment, true);

			// Only non-empty keywords are recorded: history gets the title "src|" plus the keyword
			// and the query "src=" plus the URL-encoded keyword, and analytics gets a Search
			// event.
			if (keyword != null && keyword.length() > 0) {
				CatalogAppDelegate.db().addHistoryWithTitle("src|" + keyword, "src=" + StringUtil.urlEncode(keyword), "ads");
				CatalogAppDelegate.googleAnalytics().trackEvent("Search", "HomeScreen", keyword, null);
			}

		} 
		else if (v == mainImage) 
		{
			InputMethodManager imm = (InputMethodManager)AppDelegate.appDelegate().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		}
		else if (v == searchLayout && searchField != null)
		{
			// The first tap on the search bar only focuses the field; a tap while it has focus
			// shows the keyboard.
			if (searchField.hasFocus()) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
			}
			else
				searchField.requestFocus();
		}
	}

	@Override
	public InputStreamReader formFileNameAndPath() {
		return CatalogAppDelegate.connection().quickAccessFileNameAndPath();
	}

	/**
	 * These form and quick access callbacks return fixed values: not loading, no custom cells, 0,
	 * and false.
	 */
	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public BaseViewCellProtocol viewForFieldType(String fieldType, XmlNodeBase fieldNode) {
		return null;
	}

	@Override
	public int submitForm() {
		return 0;
	}

	@Override
	public void setCellBackground(View viewCell,
			BuilderFormAdapter<?> dataSource, IndexPath indexPath) {
	}

	@Override
	public int submitFormOk() {
		return 0;
	}

	@Override
	public int submitFormFail() {
		return 0;
	}

	@Override
	public int splitViewPoint() {
		return 0;
	}

	@Override
	public int nextForm() {
		return 0;
	}

	@Override
	public boolean didSelectQuickAccess(String name, String sort) {
		return false;
	}

}
