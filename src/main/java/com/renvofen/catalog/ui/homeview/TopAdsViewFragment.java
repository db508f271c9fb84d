/*
 * Shows a horizontal strip of top ads and opens an ad's detail screen when one is tapped.
 * reloadData sets the bar label and starts a top ads request, with at most one pending. The XML
 * parser then calls the handleXml methods, which rebuild adapter.items from "advert" nodes inside
 * "results". requestFinished and requestFailed both clear the pending request, and on success the
 * list is shuffled, which also redraws it. mode() names the kind of ads for the request, for each
 * created Ad and for the timing event.
 */
package com.renvofen.catalog.ui.homeview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemConnection;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.android.AppBaseAdapter;
import com.renvofen.utilities.android.HorizontalListView;
import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Collections;

public class TopAdsViewFragment extends AppFragment implements AppSystemConnection.AppSystemConnectionDelegate, AppBaseAdapter.BaseDataSource<Ad>, AdapterView.OnItemClickListener

{
	protected TextView topBarLabel;
	protected NetworkRequest request = null;
	protected HorizontalListView list;
	/**
	 * The adapter takes this fragment as its data source, so its cells come from getView(int,
	 * View, ViewGroup). Its items list is filled by the parser callbacks and reordered by shuffle.
	 */
	protected AppBaseAdapter<Ad> adapter = new AppBaseAdapter<Ad>(this);

	private static final int topAdsShuffleIntervale				= 2 * 60;
	private static final int topAdsRefreshIntervale				= 10 * 60;
	private static final int topAdsTimeOutIntervale				= 10;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Stored in the view field that getView() returns.
		view = super.onCreateView(inflater, container, savedInstanceState);

		return view;
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.inflateView(inflater, container, savedInstanceState);
		topBarLabel = (TextView) view.findViewById(R.id.topadsBarText);
		
		list = (HorizontalListView) view.findViewById(R.id.topAdsList);
		if (list != null)
		{
			list.setAdapter(adapter);
			list.setOnItemClickListener(this);
		}
	}

	@Override
	protected void trackView() {};

	@Override
	protected int getLayoutId()
	{
		return R.layout.topads_view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume shows the ads in a new random order; before the first answer the list is
		// empty, so nothing changes.
		shuffle();
	}

	@Override
	public View getView() 
	{
		return view;
	}

	protected int updateTopAds()
	{
		// While a request is pending, further calls send nothing.
		if (request == null)
		{
			request = CatalogAppDelegate.connection().getTopAdsInMode(mode(), this);
		}

		return 0;
	}

	protected String mode() 
	{
		return "ads";
	}
	
	protected void shuffle() 
	{
		Collections.shuffle(adapter.items);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void reloadData()
	{
		topBarLabel.setText(AppDelegate.LocalizedString("TopAds"));
		updateTopAds();
	}

	@Override
	public void requestFinished(NetworkRequest request)
	{
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s",
				request.getResponseStatusCode(), request.getResponseStatusMessage(), request.getError());
		// Cleared before anything else so that the next reloadData can send a new request.
		this.request = null;
		
		// Only XML requests are checked for server errors, while the timing below is tracked for
		// every finished request.
		if (request instanceof NetworkXmlRequest)
		{
			ServerError serverError = ((NetworkXmlRequest) request).errors();
			if (serverError != null)
			{	
				AppLog.e("CONNECTION", "requestFinished %s", serverError.toString());
				// The server's details are shown in a popup, and the list is not shuffled or
				// redrawn here.
				AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), serverError.details);		
			}
			else
			{
				// shuffle also notifies the adapter, which is what makes the newly parsed ads
				// appear.
				shuffle();
			}
		}
		
		AppDelegate.googleAnalytics().trackTiming("TopAds", request.elapsedMilliseconds(),
				mode(), null);
	}

	@Override
	public void requestFailed(NetworkRequest request, int errorCode)
	{
		AppLog.d("CONNECTION", "requestFailed StatusCode: %d StatusMessage: %s ErrorCode: %s",
				request.getResponseStatusCode(), request.getResponseStatusMessage(), request.getError());
		// Clearing it lets the next reloadData try again.
		this.request = null;
	}

	@Override
	public int handleXmlNodeCreate(XmlNodeBase xmlNode, boolean isRoot)
	{
		return 0;
	}

	@Override
	public int handleXmlNodeFinish(XmlNodeBase xmlNode)
	{
		return 0;
	}

	@Override
	public int handleXmlSubnodeCreate(XmlNodeBase xmlNode, XmlNodeBase subnode)
	{
		// Only the "results" node gets this handler, so its "advert" children report back here.
		// They replace the ads of the previous answer.
		if (subnode.getName().equals("results"))
		{
			adapter.items.clear();
			subnode.setHandler(this);
		}

		return 0;
	}

	@Override
	public int handleXmlSubnodeFinish(XmlNodeBase xmlNode, XmlNodeBase subnode)
	{
		// Each finished "advert" node becomes an Ad in the current mode, and a null from createAd
		// is skipped.
		if (subnode.getName().equals("advert"))
		{
			Ad ad = Ad.createAd(subnode, mode());
			if (ad != null)
			{
				adapter.items.add(ad);
			}
		}
		else if (subnode.getName().equals("results"))
		{
		}

		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		TopAdsCell cell;
		
		// A recycled cell is reused, and only a missing one is inflated from the topads_cell
		// layout.
		if(convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			cell = (TopAdsCell)inflater.inflate( R.layout.topads_cell, parent, false);
		}
		else
		{
			cell = (TopAdsCell)convertView;
		}
		cell.setAd(adapter.getItem(position),  null);
		
		// The last cell gets a right padding equal to its left padding
		if (position == adapter.getCount() - 1)
			cell.setPadding(cell.getPaddingLeft(), cell.getPaddingTop(), cell.getPaddingLeft(), cell.getPaddingBottom());
		
		return cell;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
	{
		// The detail fragment's extras are cleared before it gets the ad's id, mode and favourite
		// flag, and then it is pushed.
		Ad ad = adapter.getItem(position);
        AppFragment fragment = AppDelegate.appDelegate().getViewFragment("AdDetailViewController");
        fragment.cleanExtra();
        fragment.putExtra("adID", ad.getAdID());
        fragment.putExtra("adMode", ad.getMode());
        fragment.putExtra("adFavourite", ad.isFavourite());
        fragment.invalidate();
        AppDelegate.ui().pushAppFragment(fragment, true);
	}
}
