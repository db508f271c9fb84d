/*
 * Builds a five-tab bottom bar on a TabHost and keeps the selected tab's icon in its highlighted
 * state. inflateView creates the tabs and selects the remembered tab. onTabChanged swaps the icons
 * and passes the tag to the delegate, and selectTab lets other code switch tabs.
 * currentSelectedTab is the shared state: it names the tab whose icon is highlighted, so
 * onTabChanged can restore that icon before highlighting the new one. getInstance reuses one
 * static instance, which is retained across configuration changes.
 */
package com.renvofen.catalog.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.catalog.R;

public class CatalogToolbarFragment extends AppFragment implements TabHost.OnTabChangeListener {

	/**
	 * After the first getInstance call, every later call returns this same object.
	 */
	private static CatalogToolbarFragment instance = null;
	private CatalogToolbarDelegate delegate = null;
	private TabHost tabs = null;
	/**
	 * Tag of the tab whose icon shows the hover image. It starts at home and keeps its value
	 * across re-inflation because the instance is retained.
	 */
	private String currentSelectedTab = "home";
	
	/**
	 * Each call replaces the delegate, so only the most recent caller receives tab notifications.
	 */
	public static CatalogToolbarFragment getInstance(CatalogToolbarDelegate xDelegate) {
		if (instance==null){
			instance = new CatalogToolbarFragment();
		}

		instance.delegate = xDelegate;
			
		return instance;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.toolbar_view;
	}
	
	
	@Override
	protected void inflateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		super.inflateView(pInflater, pContainer, pSavedInstanceState);
		
		tabs=(TabHost)view.findViewById(android.R.id.tabhost);
		// setup must run before addTab when the TabHost is obtained with findViewById rather than
		// from a TabActivity.
		tabs.setup();

		// The order of these calls fixes each tab's child index: home 0, sell 1, search 2, account
		// 3, more 4. The TAB_*_ID constants passed to getChildTabViewAt must match these
		// positions.
		tabs.addTab(newTab("home", R.drawable.tabbar_icon_home, AppDelegate.LocalizedString("Home"), R.id.tab_1));
		tabs.addTab(newTab("sell", R.drawable.tabbar_icon_sell, AppDelegate.LocalizedString("Sell"), R.id.tab_2));
		tabs.addTab(newTab("search", R.drawable.tabbar_search_icon, AppDelegate.LocalizedString("Search"), R.id.tab_3));
		tabs.addTab(newTab("account", R.drawable.tabbar_icon_account, AppDelegate.LocalizedString("Account"), R.id.tab_4));		
		tabs.addTab(newTab("more", R.drawable.tabbar_icon_more, AppDelegate.LocalizedString("More"), R.id.tab_5));
		
		tabs.setCurrentTabByTag(currentSelectedTab);
		// The change listener is not registered until onActivityCreated, so the first highlight
		// and delegate call are made by hand here.
		onTabChanged(tabs.getCurrentTabTag());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		// Registering here, after inflateView, keeps the tab additions and the initial selection
		// from firing the listener.
		tabs.setOnTabChangedListener(this);
	}
	
	@Override
	protected void trackView() {
		//do nothing!
	}

	@Override
	public void reloadData() {
		super.reloadData();
		if (tabs!=null){
			// Each tab is relabelled with a freshly looked-up localized string; the icons are left
			// as they are.
			TextView label = (TextView)tabs.getTabWidget().getChildTabViewAt(CatalogToolbarDelegate.TAB_HOME_ID).findViewById(R.id.tabText);			
			label.setText(AppDelegate.LocalizedString("Home"));
			label = (TextView)tabs.getTabWidget().getChildTabViewAt(CatalogToolbarDelegate.TAB_ACCOUNT_ID).findViewById(R.id.tabText);
			label.setText(AppDelegate.LocalizedString("Account"));
			label = (TextView)tabs.getTabWidget().getChildTabViewAt(CatalogToolbarDelegate.TAB_SEARCH_ID).findViewById(R.id.tabText);
			label.setText(AppDelegate.LocalizedString("Search"));
			label = (TextView)tabs.getTabWidget().getChildTabViewAt(CatalogToolbarDelegate.TAB_SELL_ID).findViewById(R.id.tabText);
			label.setText(AppDelegate.LocalizedString("Sell"));
			label = (TextView)tabs.getTabWidget().getChildTabViewAt(CatalogToolbarDelegate.TAB_MORE_ID).findViewById(R.id.tabText);
			label.setText(AppDelegate.LocalizedString("More"));
			
		}
	}
	
	@Override
	public void onTabChanged(String tabId) {	

		// Puts the previous tab's icon back to its plain drawable. A tag that is not one of the
		// five leaves every icon unchanged.
		if (currentSelectedTab!=null){
			ImageView icon = null;
			if ("home".equals(currentSelectedTab)){
				icon = (ImageView)tabs.getTabWidget().getChildTabViewAt(CatalogToolbarDelegate.TAB_HOME_ID).findViewById(R.id.tabIcon);
				icon.setImageResource(R.drawable.tabbar_icon_home);
			
			}else if ("account".equals(currentSelectedTab)){		
				icon = (ImageView)tabs.getTabWidget().getChildTabViewAt(CatalogToolbarDelegate.TAB_ACCOUNT_ID).findViewById(R.id.tabIcon);
				icon.setImageResource(R.drawable.tabbar_icon_account);

			}else if ("search".equals(currentSelectedTab)){
				icon = (ImageView)tabs.getTabWidget().getChildTabViewAt(CatalogToolbarDelegate.TAB_SEARCH_ID).findViewById(R.id.tabIcon);
				icon.setImageResource(R.drawable.tabbar_search_icon);

			}else if ("sell".equals(currentSelectedTab)){
				icon = (ImageView)tabs.getTabWidget().getChildTabViewAt(CatalogToolbarDelegate.TAB_SELL_ID).findViewById(R.id.tabIcon);
				icon.setImageResource(R.drawable.tabbar_icon_sell);
		
			}else if ("more".equals(currentSelectedTab)){
				icon = (ImageView)tabs.getTabWidget().getChildTabViewAt(CatalogToolbarDelegate.TAB_MORE_ID).findViewById(R.id.tabIcon);
				icon.setImageResource(R.drawable.tabbar_icon_more);
		
			}
		}
		
		// The new tag is read from the TabHost, not from the tabId argument, so the direct call
		// from selectTab behaves like a real change.
		currentSelectedTab = tabs.getCurrentTabTag();
		
		// The hover drawables are found by resource name through AppDelegate.r, not by generated
		// id.
		ImageView icon = (ImageView)tabs.getTabWidget().getChildTabViewAt(tabs.getCurrentTab()).findViewById(R.id.tabIcon);
		if ("home".equals(currentSelectedTab)){			
			icon.setImageResource(AppDelegate.r("drawable", "tabbar_icon_home_hover"));
		
		}else if ("account".equals(currentSelectedTab)){
		
			icon.setImageResource(AppDelegate.r("drawable", "tabbar_icon_account_hover"));

		}else if ("search".equals(currentSelectedTab)){
			
			icon.setImageResource(AppDelegate.r("drawable", "tabbar_search_icon"));

		}else if ("sell".equals(currentSelectedTab)){
			
			icon.setImageResource(AppDelegate.r("drawable", "tabbar_icon_sell_hover"));
	
		}else if ("more".equals(currentSelectedTab)){
			
			icon.setImageResource(AppDelegate.r("drawable", "tabbar_icon_more_hover"));
	
		}

		// Without a delegate the icons still change, but no one is notified.
		if (delegate!=null){
			delegate.selectTab(currentSelectedTab, false);
		}
	}


	public void setDelegate(CatalogToolbarDelegate xDelegate) {
		delegate = xDelegate;	
	}
	
	/**
	 * TabHost fires its listener only when the index actually changes, so reselecting the current
	 * tab calls onTabChanged directly to notify the delegate again. Before inflation nothing
	 * happens. The method always returns 0.
	 */
	public int selectTab(String tabId)
	{
		if (tabs!=null){
			if (tabs.getCurrentTabTag().equals(tabId)){
				onTabChanged(tabId);
			}else{
				tabs.setCurrentTabByTag(tabId);
			}
		}		
		return 0;
	}
	
	public String getCurrentTab()
	{
		return currentSelectedTab;
	}
	
	/**
	 * Inflates the custom indicator with the tab strip as parent only to get layout parameters.
	 * attachToRoot is false because TabHost adds the indicator itself. tabContent is the id of the
	 * view shown while the tab is selected.
	 */
	private TabHost.TabSpec newTab(String tag, int drawableId, String text, int tabContent) {
		
		//set tab attributes (icon and text)
		View tabIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_tab, (ViewGroup) view.findViewById(android.R.id.tabs), false);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tabIcon);
		icon.setImageResource(drawableId);
		TextView label = (TextView) tabIndicator.findViewById(R.id.tabText);
		label.setText(text);
	    TabHost.TabSpec tabSpec = tabs.newTabSpec(tag);
	    tabSpec.setIndicator(tabIndicator); //tab icon and text
	    tabSpec.setContent(tabContent);
	    return tabSpec;
	}

	
}
