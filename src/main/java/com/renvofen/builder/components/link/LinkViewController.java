/*
 * Shows a URL in an embedded WebView through one shared controller instance. The URL can arrive
 * before or after inflation. setStrHttpUrl stores it and loads it at once if the WebView exists,
 * and reloadData loads the stored URL again. Links with http or https load inside the WebView, and
 * other schemes go to an external app through a view intent.
 */
package com.renvofen.builder.components.link;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.R;
import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.utilities.AppLog;

public class LinkViewController extends BaseViewController {
	private static LinkViewController instance = null;
	public static LinkViewController getInstance() {
		if (instance == null) {
			instance = new LinkViewController();
		}
		return instance;
	}
	WebView webView;
	/**
	 * Null until setStrHttpUrl is called; reloadData loads whatever value is stored.
	 */
	String url = null;
	

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);
		webView = (WebView) view.findViewById(R.id.webView);
		
		// Scale 0 leaves the zoom to the WebView. Together with overview mode and the wide
		// viewport, pages are zoomed out to fit the screen width.
		webView.setInitialScale(0);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		 webView.setWebViewClient(new WebViewClient(){
			 @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 // Non-web schemes are handed to an external app
				 boolean result = false;
				 // http and https stay in this WebView. Returning true stops the WebView from
				 // loading other schemes itself, also when no app opens them and the page stays.
				 if (url.startsWith("http:") || url.startsWith("https:")) {
					 view.loadUrl(url);
				 } else {
					 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					 try {
						 startActivity(intent);
					 } catch (ActivityNotFoundException e) {
						 // No installed app opens this scheme.
					 }
					 result = true;
				 }
				 return result;
			 }
			
		 });
		 
		 webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				// Page console messages go to the app log as warnings, and returning true marks
				// each message as handled.
				AppLog.w("UI", cm.message()+" -- From line "+ cm.lineNumber() + " of "+ cm.sourceId());
				return true;
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.link_view;
	}
	@Override
	public void reloadData() {
		webView.loadUrl(url);
	}
	@Override
	public AppFragment toolbarFragment() {
		// No toolbar fragment and no tag, so this screen shows no toolbar of its own.
		return null;
	}
	@Override
	public String getToolbarFragmentTag() {
		return null;
	}
	public void setStrHttpUrl(String _url) {
		url = _url;
		if (webView != null) {
			webView.loadUrl(url);
		}
	}
}
