/*
 * Shows the account screen: one button moves to the sell view and another opens the list of the
 * user's own ads, and an options menu offers logout. The class also acts as a network request
 * delegate: sync shows the progress HUD, and requestFinished or requestFailed hides it. The
 * failure path turns error codes into localized dialogs and analytics events. getInstance keeps
 * one static instance.
 */
package com.renvofen.catalog.ui.accountview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.CatalogFragmentBuilder;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.utilities.AppLog;

import java.io.InputStreamReader;

public class AccountViewController extends CatalogFragmentBuilder implements NetworkRequestDelegate {

	Button newAdButton;
	
	Button myAdsButton;
	
	private static AccountViewController instance = null;
	
	public static AccountViewController getInstance() {
		if (instance==null){
			instance = new AccountViewController();
		}
			
		return instance;
	}

	@Override
	protected void inflateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		super.inflateView(pInflater, pContainer, pSavedInstanceState);
		
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
		
		//Add New Ad Button		
		newAdButton = (Button)view.findViewById(R.id.newAd);
		newAdButton.setText(AppDelegate.LocalizedString("New Ad"));
		if (newAdButton!=null){
			newAdButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					AppDelegate.ui().moveToView("sell");	
				}
	        });
		}
		
		//Add My Ads Button		
		myAdsButton = (Button)view.findViewById(R.id.myAds);
		myAdsButton.setText(AppDelegate.LocalizedString("Your ads"));
		if (myAdsButton!=null){
			myAdsButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// The ads screen is looked up by name and invalidated before every push, then
					// pushed onto the navigation stack.
					AppFragment appFragment = AppDelegate.appDelegate().getViewFragment("MyAdsViewController");
					appFragment.invalidate();
					AppDelegate.ui().pushAppFragment(appFragment, true);
				}
			});
		}
		
	}
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.account_menu, menu);
        
    	// The title is set in code so that it follows the current localized strings.
    	MenuItem menuItem = menu.findItem(R.id.accountLogout);
    	menuItem.setTitle(AppDelegate.LocalizedString("Logout"));
     }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bReturn=false;
		if (item.getItemId() == R.id.accountLogout)
		{
	        // The logout event is raised first, and then the account view is shown again.
	        AppDelegate.appDelegate().handleEvent(AppDelegate.TAppEvents.EAppEventLogout);
	        AppDelegate.ui().moveToView("account");
			bReturn=true;
		}else{
			// Items other than logout go to the superclass, which decides the return value.
			bReturn=super.onOptionsItemSelected(item);
		}
		
		return bReturn;
	}
	

	@Override
	protected int getLayoutId() {
		return R.layout.account_view;
	}


	@Override
	public Boolean requireLogin(){
		// Marks this screen as needing a logged-in user.
		return true;
	}
	
	@Override
	public String getFragmentTag() {
		return "account";
	}
	
    /**
     * Only shows the HUD. The matching hide happens in requestFinished or requestFailed.
     */
    public void sync(){
    	AppDelegate.ui().showHUD();
    }
 
    @Override
    public void requestFinished(NetworkRequest pRequest){
    	AppLog.d("CONNECTION", "requestFinished StatusCode: %d StatusMessage: %s ErrorCode: %s", pRequest.getResponseStatusCode(), pRequest.getResponseStatusMessage(), pRequest.getError());
    	AppDelegate.ui().hideHUD();    	
    }
 
    @Override
    public void requestFailed(NetworkRequest pRequest, int error) {
    	AppLog.d("CONNECTION", "requestFailed StatusCode: %d StatusMessage: %s ErrorCode: %s", pRequest.getResponseStatusCode(), pRequest.getResponseStatusMessage(), pRequest.getError());   
    	AppDelegate.ui().hideHUD();
    	
		//Show the error and track it in analytics
		switch (error){
	    case NetworkRequest.kNetworkRequestErrorCodeConnection:
	    	AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("no_connection"), AppDelegate.LocalizedString("check_connection"));
	    	break;
	    case NetworkRequest.kNetworkRequestErrorCodeTimeOut:
	    	AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("time_out"), AppDelegate.LocalizedString("try_again"));
	    	AppDelegate.googleAnalytics().trackEvent("Warnings", "TimeOut", getClass().getName(), null);
			break;
		default:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), pRequest.getError());
		    AppDelegate.googleAnalytics().trackEvent("Error", "Connection", getClass().getName(), (long)error);
		}
	}

	@Override
	public InputStreamReader formFileNameAndPath(){
		// Supplies a reader for the account links form, obtained from the catalog connection.
		return CatalogAppDelegate.connection().accountLinksFileNameAndPath();
	}


	


}
