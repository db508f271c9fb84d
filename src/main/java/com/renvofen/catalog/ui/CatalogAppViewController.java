/*
 * Root controller for the catalog UI. It hosts a toolbar frame, a background frame and a details
 * frame, and swaps fragments into them through the Android FragmentManager. Selecting a tab clears
 * the inherited viewStack and shows that tab's root fragment, while push and pop move within the
 * stack. Every display goes through setFragment, which first reroutes fragments that require login
 * to one shared login fragment. It then creates missing background and toolbar fragments, replaces
 * the content with an animation, and updates the title, toolbar visibility and sliding menu. Shake
 * gestures and sync flags trigger ad lookups or data reloads.
 */
package com.renvofen.catalog.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.app.ui.AppViewController;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.accountview.AccountViewController;
import com.renvofen.catalog.ui.accountview.MyAdsViewController;
import com.renvofen.catalog.ui.addetailview.AdDetailViewController;
import com.renvofen.catalog.ui.homeview.HomeViewController;
import com.renvofen.catalog.ui.loginview.LoginViewController;
import com.renvofen.catalog.ui.moreview.MoreViewController;
import com.renvofen.catalog.ui.searchview.SearchViewController;
import com.renvofen.catalog.ui.sellview.SellViewController;
import com.renvofen.network.NetworkLoginRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;

public class CatalogAppViewController extends AppViewController implements CatalogToolbarDelegate
{
	/**
	 * With animation on, ANIMATION_NONE reaches the default branch in setFragment and only logs a
	 * warning. With animation off, put_back is used whatever the constant is.
	 */
	public static final int ANIMATION_NONE = -1;
	public static final int ANIMATION_PUSH = 0;
	public static final int ANIMATION_POP  = 1;
	
	/**
	 * Cached root view. onCreateView inflates it once and onDestroy clears it, so the next
	 * creation inflates it again.
	 */
	protected View view = null;
	
	protected View toolbarView = null;
	protected CatalogToolbarFragment mainToolbarView = null;
	
	protected LoginViewController loginFragment = null;
	
	public CatalogAppViewController() 
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is built and the initial tab selected only on the first creation; later calls
		// return the cached view unchanged.
		if(view==null)
		{
			view = inflater.inflate(R.layout.catalog_view, container, false);
			toolbarView = view.findViewById(R.id.toolbar);
			
			// mainToolbarView must be assigned before selectTab, because setFragment reads its tag
			// when a fragment has no toolbar of its own.
			mainToolbarView = CatalogToolbarFragment.getInstance(this);
			selectTab(mainToolbarView.getCurrentTab(), false);
		}
		
		return view;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		view = null;
	}
	
	@Override
	public AppFragment topAppFragment() 
	{
		// When the superclass stack is empty, the current tab's root fragment counts as the top.
		AppFragment fragment = super.topAppFragment();
		if(fragment==null)
		{
			fragment = getTabFragment(mainToolbarView.getCurrentTab());
		}
		
		return fragment;
	}
	
	@Override
	public void pushAppFragment(AppFragment fragment, boolean animated)
	{
		super.pushAppFragment(fragment, animated); 
		
		// Pushing enables the Up arrow; selectTab turns it off again.
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		
		setFragment(fragment, animated, ANIMATION_PUSH);
	}
	
	@Override
	public AppFragment popAppFragment(boolean animated)
	{
		// After the superclass pop, the new top is shown with the pop animation. If the stack is
		// now empty, the current tab's root is reselected, which also hides the Up arrow.
		AppFragment pop = super.popAppFragment(animated);
		if(viewStack.size()>0)
		{
			setFragment(viewStack.lastElement(), animated, ANIMATION_POP);
		}
		else{
			selectTab(mainToolbarView.getCurrentTab(), animated);
		}
		
		return pop;
	}
	
	@Override
	public void popToRootAppFragment(boolean animated)
	{
		// Going to the root is done by reselecting the current tab, which empties viewStack.
		selectTab(mainToolbarView.getCurrentTab(), animated);
	}
	
	@Override
	public boolean onBackPressed() 
	{
		return super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    boolean value = false;
	    switch (item.getItemId())
	    {
	    	// The Up item is reported as handled, and this method does no navigation for it.
	    	case android.R.id.home:
	    		value =  true;
	    		break;
	    	default:
	    		value =  super.onOptionsItemSelected(item);
	    }

	    return value;
	}

	@Override
	public void handleShakeEvent()
	{		
		// On the search screen a shake opens a random ad for the search mode. On the ad detail
		// screen it loads another random ad into the same fragment without pushing.
		AppFragment topFragment = AppDelegate.ui().getViewController().topAppFragment();
		if(topFragment instanceof SearchViewController)
		{
			SearchViewController searchView = (SearchViewController) AppDelegate.ui().getViewController().topAppFragment();
			String mode = searchView.modeType();
			
			AppDelegate.googleAnalytics().trackEvent("ShackEvent", "RandomAd", mode, null);
			
			AdDetailViewController fragment = (AdDetailViewController) AppDelegate.appDelegate().getViewFragment("AdDetailViewController");
			// The detail fragment is a shared instance fetched by name, so its extras are cleared
			// and refilled before the push, keeping the previous ad's extras from carrying over.
			fragment.cleanExtra();
			fragment.putExtra("adMode", mode);
			fragment.invalidate();
			fragment.detailsForRandomAdInMode(mode);
			
			AppDelegate.ui().pushAppFragment(fragment, true);
		}
		else if(topFragment instanceof AdDetailViewController)
		{
			AdDetailViewController fragment = (AdDetailViewController) AppDelegate.appDelegate().getViewFragment("AdDetailViewController");
			fragment.detailsForRandomAdInMode();
		}
	}
	
	@Override
	public void updateAppWithFlags(int flags)
	{
		AppFragment fragment ;
		// flags is a bitmask checked bit by bit in separate blocks. A value with both the user and
		// account bits set reloads the account screen twice. Reloads happen only on the "account"
		// tab when the top fragment is AccountViewController or MyAdsViewController.
		if((AppDelegate.TAppSyncFlags.EAppUser.value() & flags) != 0)
		{
			if("account".equals(mainToolbarView.getCurrentTab()))
			{
				fragment = AppDelegate.ui().getViewController().topAppFragment();
				if(fragment instanceof AccountViewController)
				{
					fragment.reloadData();
				}
				else if(fragment instanceof MyAdsViewController)
				{
					fragment.reloadData();
				}
			}
		}
		
		if((CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppAccount.value() & flags) != 0)
		{
			if("account".equals(mainToolbarView.getCurrentTab()))
			{
				fragment = AppDelegate.ui().getViewController().topAppFragment();
				if(fragment instanceof AccountViewController)
				{
					fragment.reloadData();
				}
				else if(fragment instanceof MyAdsViewController)
				{
					fragment.reloadData();
				}
			}
		}
		
		// The quick-access menu is built at start, often before its file arrives.
		if((CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppQuickAccess.value() & flags) != 0)
		{
			// The home screen's background fragment is found by its tag and reloaded only if it is
			// currently attached.
			fragment = (AppFragment)getFragmentManager().findFragmentByTag(HomeViewController.getInstance().getBackFragmentTag());
			if(fragment != null)
			{
				fragment.reloadData();
			}
		}
	}
	/**
	 * An attached fragment tagged with the tab id is preferred. Otherwise the singleton for a
	 * known tab is used, and an unknown id yields null.
	 */
	public AppFragment getTabFragment(String tabId)
	{
		FragmentManager fm = this.getFragmentManager();
		AppFragment fg = (AppFragment)fm.findFragmentByTag(tabId);
		
		if(fg==null)
		{
			if(TAB_HOME.equals(tabId))
			{
				fg = HomeViewController.getInstance();
			}
			else if(TAB_ACCOUNT.equals(tabId))
			{
				fg = AccountViewController.getInstance();
			}
			else if(TAB_SEARCH.equals(tabId))
			{
				fg = SearchViewController.getInstance();
			}
			else if(TAB_SELL.equals(tabId))
			{ 
				fg = SellViewController.getInstance();
			}
			else if(TAB_MORE.equals(tabId))
			{ 
				fg = MoreViewController.getInstance();
			}
		}
		
		return fg;
	}
	
	@Override
	public int selectTab(String tabId, boolean animated)
	{
		// Clearing the stack makes the tab root the new bottom. Tab switches always use the pop
		// animation.
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		
		viewStack.clear();
		return setFragment(getTabFragment(tabId), animated, ANIMATION_POP);
	}
	
	/**
	 * Always returns 0. The passed fragment may be swapped for the login fragment, and every later
	 * step uses the fragment actually shown.
	 */
	protected int setFragment(AppFragment fragment, boolean animated, int animation)
	{
		AppFragment fg = validateViewController(fragment);
		
		if(fg != null)
		{
			String title = fg.getTitle();
			String tag = fg.getFragmentTag();
			String backTag = fg.getBackFragmentTag();
			String toolbarTag = fg.getToolbarFragmentTag();
			
			FragmentManager fm = this.getFragmentManager();
			
			// The toolbar is hidden here when requested and is only made visible again after the
			// content is committed.
			if(fg.hideToolbar())
			{
				toolbarView.setVisibility(View.GONE);
			}
			
			// A background fragment already attached under backTag is kept. A new one is created
			// and committed only when none is found.
			if(backTag!=null)
			{
				AppFragment back = (AppFragment)fm.findFragmentByTag(backTag);
				if(back==null)
				{
					back = fg.backgroundFragment();
					FragmentTransaction ftBack = fm.beginTransaction();
					ftBack.replace(R.id.back_frame, back, backTag);
					ftBack.commit();
				}
			}
			
			// The fragment's own toolbar is used when it names one; otherwise the shared main
			// toolbar is attached if it is missing.
			if(toolbarTag!=null)
			{
				AppFragment toolbar = (AppFragment)fm.findFragmentByTag(toolbarTag);
				if(toolbar==null)
				{
					toolbar = fg.toolbarFragment();
					FragmentTransaction ftBack = fm.beginTransaction();
					ftBack.replace(R.id.toolbar, toolbar, toolbarTag);
					ftBack.commit();
				}
			}
			else {
				if(fm.findFragmentByTag(mainToolbarView.getFragmentTag()) == null)
				{
					FragmentTransaction ftBack = fm.beginTransaction();
					ftBack.replace(R.id.toolbar, mainToolbarView, mainToolbarView.getFragmentTag());
					ftBack.commit();
				}
			}
			
			// The content is replaced only when the fragment is not already attached under its
			// tag, or is still sliding out; otherwise only title, toolbar and menu state change.
			Fragment attached = fm.findFragmentByTag(fg.getFragmentTag());
			if(attached == null || attached.isRemoving())
			{
				FragmentTransaction ft = fm.beginTransaction();
				// Animated pushes slide in and out, and animated pops use the reverse slides.
				// Unanimated changes use put_back for both enter and exit.
				if(animated)
					switch (animation) {
					case ANIMATION_PUSH:
						ft.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
						break;
					case ANIMATION_POP:
						ft.setCustomAnimations(R.anim.slide_pop_in, R.anim.slide_pop_out);
						break;
					default:
						AppLog.w("UI", "Animation not supported");
						break;
					}
				else
					ft.setCustomAnimations(R.anim.put_back, R.anim.put_back);
				ft.replace(R.id.details, fg, tag);
				ft.commit();
			}
	
			// A null title falls back to the application name.
			if(title==null)
			{
				title = AppDelegate.properties().getApplicationName();
			}
			AppDelegate.appDelegate().setTitle(title);
			
			if(!fg.hideToolbar())
			{
				toolbarView.setVisibility(View.VISIBLE);
			}
			
			// Sliding is enabled only when the shown fragment supplies a background fragment.
			if(fg.backgroundFragment()!=null)
			{
				AppDelegate.appDelegate().getSlidingMenu().setSlidingEnabled(true);
			}
			else {
				AppDelegate.appDelegate().getSlidingMenu().setSlidingEnabled(false);
			}
		}
		
		return 0;
	}
	
	/**
	 * The login fragment is created once, with a delegate. A login error shows a dialog. Success
	 * shows the fragment saved in validateView, without animation.
	 */
	protected LoginViewController loginFragment()
	{
		if(loginFragment == null)
		{
			loginFragment = LoginViewController.getInstance();
			loginFragment.delegate = new NetworkLoginRequest.NetworkLoginDelegate() {
				
				@Override
				public void handleDidLoginWithError(ServerError error) {
					AppDelegate.ui().hideHUD();
					if(error != null)
					{
						AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), error.details);
					}
					else{
						setFragment(loginFragment.validateView, false, ANIMATION_NONE);
					}	
				}
			};
		}
		
		return loginFragment;
	}
	
	protected AppFragment validateViewController(AppFragment fg)
	{
		if(fg.requireLogin())
		{
			if(!AppDelegate.appDelegate().isLoggedIn())
			{
				// validateView holds only the latest protected target, so an earlier pending one
				// is replaced.
				loginFragment().validateView = fg; //show login first, then the requested fragment
				fg = loginFragment();
			}
		}
		
		return fg;
	}
	
	/**
	 * Ignored while the toolbar does not exist yet; always returns 0.
	 */
	public int moveToTab(String tab)
	{
		if(mainToolbarView!=null)
			mainToolbarView.selectTab(tab);
		
		return 0;
	}
}
