/*
 * Lists the inquiries received for one advert and opens the detail screen for a tapped one.
 * inquiriesForAdWithID empties the list, shows the busy indicator and starts the request with this
 * controller as delegate. While the XML response is parsed, each finished message node becomes a
 * Message appended to items. requestFinished then either shows the server error or refreshes the
 * list. requestFailed leaves the screen and shows a dialog chosen by the error code.
 */
package com.renvofen.catalog.ui.accountview.inquiries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemConnection;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.entities.Message;
import com.renvofen.catalog.ui.CatalogFragment;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppSimpleAdapter;
import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Vector;

public class InquiriesViewController extends CatalogFragment implements AppSimpleAdapter.AppSimpleDataSource<Message>, AppSystemConnection.AppSystemConnectionDelegate {
    static private InquiriesViewController instance=null;
    static public InquiriesViewController getInstance(){
        if (instance==null)
            instance=new InquiriesViewController();
        return instance;
    }

    AppSimpleAdapter<Message>adapter=new AppSimpleAdapter<Message>(this);
    protected ListView listView;

    /**
     * Backing rows for the adapter, filled by the parser callbacks and emptied when each new
     * request starts. New rows appear only after notifyDataSetChanged runs.
     */
    Vector<Message> items = new Vector<Message>();

    protected TextView noMessagesLabel=null;

    @Override
    protected int getLayoutId(){
        return R.layout.inquiries_view;
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.inflateView(inflater, container, savedInstanceState);

        noMessagesLabel=(TextView)view.findViewById(R.id.noMessages);

        listView=(ListView)view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        reloadData();
    }

    @Override
    public boolean hideToolbar(){
        return true;
    }

	public void inquiriesForAdWithID(String advert) {
		// Clearing and notifying before the request removes the rows of a previous advert while
		// the new ones load.
		items.clear();
        AppDelegate.ui().showHUD();
        adapter.notifyDataSetChanged();
        CatalogAppDelegate.connection().inquiriesForAd(advert, this);
	}

	@Override
	public View getView(IndexPath position, View convertView, ViewGroup parent) {
        Message message = adapter.getItem(position);
        // A new cell is inflated for every row and given its message; convertView is not reused.
        InquiriesViewCell cell = (InquiriesViewCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.inquiries_cell, null);
        cell.setMessage(message);
        return cell;
	}

	@Override
	public View getViewForSection(int section, View convertView,
			ViewGroup parent) {
		return null;
	}

	@Override
	public String getTitleForSection(int section) {
		return null;
	}

	/**
	 * There is one section with no header view or title, so an IndexPath's row indexes items
	 * directly: row 2 is items.elementAt(2).
	 */
	@Override
	public int getNumberOfSections() {
		return 1;
	}

	@Override
	public int getNumberOfRowsInSection(int section) {
		return items.size();
	}

	@Override
	public Message getItem(IndexPath position) {
        return items.elementAt(position.row);
	}

	@Override
	public void didClickOnItem(IndexPath indexPath, View cell,
			Message userData) {
        // The shared detail screen is pushed first and then given the tapped message through
        // setMessage.
        AppDelegate.ui().pushAppFragment(InquirieViewController.getInstance(), true);
        InquirieViewController.getInstance().setMessage(userData);
	}

	@Override
	public int handleXmlNodeCreate(XmlNodeBase node, boolean active) {
		return 0;
	}

    public int handleXmlNodeFinish(XmlNodeBase node) {
        return 0;
    }
	
    public int handleXmlSubnodeCreate(XmlNodeBase parentNode, XmlNodeBase node) {
        final String nodeName = node.getName();
        if (nodeName.equals("message")) {
        } else if (nodeName.equals("inquiries")) {
          }
        return 0;
    }

	public int handleXmlSubnodeFinish(XmlNodeBase parentNode, XmlNodeBase node){
        final String nodeName = node.getName();
        // Only message nodes produce rows, each built from the node once its subnode finishes;
        // inquiries and other nodes are ignored.
        if (nodeName.equals("message")) {
            final Message message = new Message(node);
            items.add(message);
        } else if (nodeName.equals("inquiries")) {
        }
	    return 0;
	}

	@Override
	public void requestFinished(NetworkRequest request) {
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(), request.getResponseStatusMessage(), request.getError());
        // Server-reported errors come from the XML response; without any, the parsed rows are
        // shown. The busy indicator is hidden in both cases.
        ServerError errors = ((NetworkXmlRequest)request).errors();
        if (errors != null){
            AppLog.e("CONNECTION", "requestFinished %s", errors.toString());
            AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error", "error"), errors.toString());
        }else {
            adapter.notifyDataSetChanged();
        }
        AppDelegate.ui().hideHUD();
	}

	@Override
	public void requestFailed(NetworkRequest request, int errorCode) {
		AppLog.d("CONNECTION", "requestFailed StatusCode: %d StatusMessage: %s ErrorCode: %s",
                request.getResponseStatusCode(),
                request.getResponseStatusMessage(),
                request.getError());
        AppDelegate.ui().hideHUD();
        // On a transport failure this screen is popped before the dialog appears. A connection
        // error only shows a dialog. A timeout also logs a warning event. Any other code shows the
        // request's error text and logs the code as the event value.
        CatalogAppDelegate.ui().popAppFragment(true);
		switch (errorCode){
		case NetworkRequest.kNetworkRequestErrorCodeConnection:
            AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("no_connection"), AppDelegate.LocalizedString("check_connection"));
			break;
		case NetworkRequest.kNetworkRequestErrorCodeTimeOut:
            AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("time_out"), AppDelegate.LocalizedString("try_again"));
            AppDelegate.googleAnalytics().trackEvent("Warnings", "TimeOut", this.getClass().getName(), null);
			break;
		default:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), request.getError());
            AppDelegate.googleAnalytics().trackEvent("Error", "Connection", this.getClass().getName(), Long.valueOf(errorCode));
			break;
		}
	}
}
