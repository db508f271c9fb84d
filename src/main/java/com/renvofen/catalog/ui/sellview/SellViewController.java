/*
 * Root fragment of the sell tab. A single shared instance shows the sorted categories in a grid,
 * and tapping a category opens the edit-ad screen for a new ad in it. next moves the flow forward
 * by checking which step screen is on top: edit, then pictures, then payment, then invoice, then
 * the ad detail view. Each step screen is a single instance obtained with this controller as its
 * delegate; it is pushed first and then given its ad id.
 */
package com.renvofen.catalog.ui.sellview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.dao.Category;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.CatalogFragment;
import com.renvofen.utilities.android.AppBaseAdapter;

public class SellViewController extends CatalogFragment implements AppBaseAdapter.BaseDataSource<Category>, AdapterView.OnItemClickListener, SellFragmentBuilderDelegate {

	/**
	 * Created on the first getInstance call and reused afterwards, without locking.
	 */
	private static SellViewController instance = null;
	protected GridView categoriesView;
	protected AppBaseAdapter<Category> adapter = new AppBaseAdapter<Category>(this);

	public static SellViewController getInstance() {
		if ( instance == null ) {
			instance = new SellViewController();
		}
		return instance;
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);

		// The grid exists only after inflation, and reloadData uses it, so reloading must wait
		// until the view has been inflated.
		categoriesView = (GridView) view.findViewById(R.id.gridView);
		categoriesView.setAdapter(adapter);
		categoriesView.setOnItemClickListener(this);
	}

	@Override
	public void reloadData() {
		adapter.items.clear();
		adapter.items.addAll(CatalogAppDelegate.appDelegate().getWorld().sortedCategories());
		adapter.notifyDataSetChanged();
		categoriesView.invalidateViews();
	}	

	@Override
	protected int getLayoutId() {
		return R.layout.sell_view;
	}

	@Override
	public Boolean requireLogin() {
		return true;
	}

	@Override
	public String getFragmentTag() {
		return "sell";
	}

	/**
	 * Each of these helpers pushes the screen with animation enabled and then hands it the ad id
	 * to load.
	 */
	public void editFormForAdvertID(String advertID) {
		AppDelegate.ui().pushAppFragment(EditAdViewController.getInstance(this), true);
		EditAdViewController.getInstance(this).editAdWithID(advertID);
	}

	public void picturesFormForAdvertID(String advertID) {
		AppDelegate.ui().pushAppFragment(AdPicturesViewController.getInstance(this), true);
		AdPicturesViewController.getInstance(this).managePicForAdWithID(advertID);
	}

	public void activateFormForAdvertID(String advertID) {
		AppDelegate.ui().pushAppFragment(AdPaymentViewController.getInstance(this), true);
		AdPaymentViewController.getInstance(this).activateAdWithID(advertID);
	}

	public void invoiceFormForAdvertID(String advertID, String options) {
		AppDelegate.ui().pushAppFragment(AdInvoiceViewController.getInstance(this), true);
		AdInvoiceViewController.getInstance(this).invoiceAd(advertID, options);
	}

	public void deleteFormForAdvertID(String advertID) {
		AppDelegate.ui().pushAppFragment(AdDeleteViewController.getInstance(this), true);
		AdDeleteViewController.getInstance(this).deleteAdWithID(advertID);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the grid passes one and inflates a new category cell only when
		// it is null.
		CategoryCell cell = (CategoryCell)convertView;
		if ( cell == null ) {
			cell = (CategoryCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.category_cell, null);
		}
		cell.setCategory(adapter.getItem(position));
		return cell;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View clickedView, int position, long id) {
		EditAdViewController editad = EditAdViewController.getInstance(this);
		CatalogAppDelegate.ui().pushAppFragment(editad, true);
		// The screen is pushed before it is told to start a new ad for the tapped category.
		editad.newAddForCategory(adapter.getItem(position));
	}

	@Override
	public void next(Object sender) {
		// The screens are compared by identity with each step's single instance. If the top
		// fragment is none of the four, next does nothing. Example: with the pictures screen on
		// top, the payment screen opens for that screen's ad id.
		if ( AppDelegate.ui().getViewController().topAppFragment() == EditAdViewController.getInstance(this) ) {
			// ad is saved; update everything on the net
			AppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppAccount.value());
			picturesFormForAdvertID(EditAdViewController.getInstance(this).formAdID());
		} else 	if ( AppDelegate.ui().getViewController().topAppFragment() == AdPaymentViewController.getInstance(this) ) {
			// The payment form's submission string is passed to the invoice as its options.
			invoiceFormForAdvertID(AdPaymentViewController.getInstance(this).formAdID(), AdPaymentViewController.getInstance(this).formSubmitionString());
		} else if ( AppDelegate.ui().getViewController().topAppFragment() == AdPicturesViewController.getInstance(this) ) {
			activateFormForAdvertID(AdPicturesViewController.getInstance(this).formAdID());
		} else if ( AppDelegate.ui().getViewController().topAppFragment() == AdInvoiceViewController.getInstance(this) ) {
			// ad is activated; update everything on the net and show activated ad
			AppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppAccount.value());
			// Clears the stack down to the root, then reuses the named detail fragment. Its extras
			// are cleaned first so values from an earlier ad do not remain, and then the ad id,
			// mode "ads" and a confirmation flag are set before it is invalidated and pushed.
			AppDelegate.ui().popToRootAppFragment(false);
			AppFragment detailView = AppDelegate.appDelegate().getViewFragment("AdDetailViewController");
			detailView.cleanExtra();
			detailView.putExtra("adID", AdInvoiceViewController.getInstance(this).formAdID());
			detailView.putExtra("adMode", "ads");
			detailView.putExtra("adConfirmation", true);
			detailView.invalidate();
			AppDelegate.ui().pushAppFragment(detailView, true);
		}
	}
}
