/*
 * Lists the logged-in user's ads and runs the actions attached to each ad. The fragment is its own
 * data source for AppSimpleAdapter and serves the items vector as a single section. reloadData
 * refills that vector and shows or hides an empty-state label. A cell's options button opens a
 * dialog built from the ad's action nodes, and the chosen index comes back to onClick, which
 * dispatches on the action's type attribute. actionAd carries the ad from editAd or executeAction
 * to onClick, and onClick clears it on every call.
 */
package com.renvofen.catalog.ui.accountview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.components.link.LinkViewController;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.catalog.ui.CatalogFragment;
import com.renvofen.catalog.ui.accountview.inquiries.InquiriesViewController;
import com.renvofen.catalog.ui.sellview.SellViewController;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppSimpleAdapter;
import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Vector;

public class MyAdsViewController extends CatalogFragment implements MyAdsCellDelegate, AppSimpleAdapter.AppSimpleDataSource<Ad>, DialogInterface.OnClickListener{

	private static MyAdsViewController instance = null;
	
	/**
	 * The adapter calls back into this fragment for counts, items and views.
	 */
	AppSimpleAdapter<Ad> adapter = new AppSimpleAdapter<Ad>(this);
	Vector<Ad> items = new Vector<Ad>();
	protected ListView listView;
	protected Ad actionAd;
	protected TextView noAdsLabel=null;
	
	public static MyAdsViewController getInstance() {
		if (instance==null){
			instance = new MyAdsViewController();
		}
			
		return instance;
	}

	@Override
	protected void inflateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		super.inflateView(pInflater, pContainer, pSavedInstanceState);
		
		noAdsLabel = (TextView)view.findViewById(R.id.noAds);
		listView = (ListView)view.findViewById(R.id.gridView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		// The list is filled as soon as it is bound, so each inflation shows the user's current
		// ads.
		reloadData();
	}


	@Override
	protected int getLayoutId() {
		return R.layout.myads_view;
	}
	
	@Override
	public boolean hideToolbar(){
		return true;
	}

	@Override
	public void reloadData() {
		items.clear();
		// Copies the ads into the vector the adapter reads. noAdsLabel and listView must already
		// be bound, so inflateView has to run before any call to reloadData.
		items.addAll(CatalogAppDelegate.appDelegate().loggedInUser().getAds());
		if (items.size()>0){
			noAdsLabel.setVisibility(View.GONE);
		}else{
			noAdsLabel.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		listView.invalidate();

	}
	
	@Override
    public void executeAction(int pActionIndex, Ad pAd){
    	
    	actionAd = pAd;
    	// Runs an action without showing the dialog. onClick does not use its dialog argument, so
    	// null is passed.
    	onClick(null, pActionIndex);
		
		
		
    }
	
   @Override
	public void editAd(Ad pAd){
	
		actionAd = pAd;
		
		XmlNodeBase actions = actionAd.getActions();

		if (actions==null)return;
		// An ad without actions opens no dialog, and actionAd stays set.
		if (actions.getSubnodeCount()<=0) return;
		
		// This local array is separate from the items field. Entry i is the body of action subnode
		// i, so a dialog position equals the subnode index that onClick reads.
		CharSequence[] items = new CharSequence[actions.getSubnodeCount()];
		int i=0;
		for (XmlNodeBase xAction: actions.getSubnodes()){
			items[i++]=xAction.getBody();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(AppDelegate.LocalizedString("command_options"));
		builder.setItems(items, this);
		// Cancel also calls onClick, with DialogInterface.BUTTON_NEGATIVE (-2), which the range
		// check there rejects.
		builder.setNegativeButton(AppDelegate.LocalizedString("cancel"), this);
	
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
    }
	
	@Override
    public View getView(IndexPath indexPath, View convertView, ViewGroup parent) {
		
    	Ad ad = adapter.getItem(indexPath);
    	
    	// A new cell is inflated for every row and convertView is not reused. Each cell is
    	// registered for the context menu and gets this fragment as its delegate.
    	convertView = (MyAdsViewCell)LayoutInflater.from(parent.getContext()).inflate(R.layout.myads_cell,null);          
    	registerForContextMenu(convertView);
    	
		((MyAdsViewCell)convertView).setAd(ad, this);
		
		return convertView;
	}


	@Override
	public View getViewForSection(int section, View convertView, ViewGroup parent) {
		return null;
	}


	@Override
	public String getTitleForSection(int section) {
		return null;
	}


	@Override
	public int getNumberOfSections() {
		// There is a single section, so the row in the IndexPath indexes items directly.
		return 1;
	}


	@Override
	public int getNumberOfRowsInSection(int section) {
		return items.size();
	}


	@Override
	public Ad getItem(IndexPath indexPath) {
		return items.elementAt(indexPath.row);
	}


	@Override
	public void didClickOnItem(IndexPath indexPath, View cell, Ad elem) {
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// For example, with three actions, which values 0 to 2 run an action, while cancel's -2
		// and any value of 3 or more go straight to clearing actionAd.
		if (which>=0 && which<actionAd.getActions().getSubnodeCount()){
		
			XmlNodeBase action = actionAd.getActions().getSubnode(which);
			String actionID = action.getAttribute("type");
			
			// Four action types hand the ad id to the sell screen, which is looked up by name.
			if (actionID.equals("activate")){
				SellViewController sv = (SellViewController)AppDelegate.appDelegate().getViewFragment("SellViewController");
				sv.activateFormForAdvertID(actionAd.getAdID());
			
			}else if (actionID.equals("fotos")){
				SellViewController sv = (SellViewController)AppDelegate.appDelegate().getViewFragment("SellViewController");
				sv.picturesFormForAdvertID(actionAd.getAdID());
	
			}else if (actionID.equals("edit")){
				SellViewController sv = (SellViewController)AppDelegate.appDelegate().getViewFragment("SellViewController");
				sv.editFormForAdvertID(actionAd.getAdID());
			
			}else if (actionID.equals("delete")){
				SellViewController sv = (SellViewController)AppDelegate.appDelegate().getViewFragment("SellViewController");
				sv.deleteFormForAdvertID(actionAd.getAdID());
			
			}else if (actionID.equals("link")){
				LinkViewController linkView = LinkViewController.getInstance();
				AppDelegate.ui().pushAppFragment(linkView,true);
				// The URL comes from the action's url attribute and is set after the push.
				linkView.setStrHttpUrl(action.getAttribute("url"));
				
			}else if (actionID.equals("view")){
				// A reference ad in "ads" mode supplies the id, mode and favourite flag as extras.
				// The old extras are cleared first so that values from an earlier ad do not
				// remain.
				Ad adRef = new Ad(actionAd.getAdID(), "ads");
	
				AppFragment fragment = AppDelegate.appDelegate().getViewFragment("AdDetailViewController");
				
				fragment.cleanExtra();
				fragment.putExtra("adID", adRef.getAdID());
				fragment.putExtra("adMode", adRef.getMode());
				fragment.putExtra("adFavourite", adRef.isFavourite());
				
				fragment.invalidate();
				
				AppDelegate.ui().pushAppFragment(fragment,true);
			
			}else if (actionID.equals("inquiries")){
				InquiriesViewController inquiriesViews = InquiriesViewController.getInstance();
				AppDelegate.ui().pushAppFragment(inquiriesViews,true);
				inquiriesViews.inquiriesForAdWithID(actionAd.getAdID());
			
			}else{
				// Unrecognised types are only logged.
				AppLog.w("APP", "Action for Ad not supported: %s", action.serialize());
			}
		}
		
		//Whatever you get the action, set managed action ad to null
		actionAd = null;
		
	}


	

}
