/*
 * Manages the picture list of an ad's pictures form. refresh rebuilds the adapter items from the
 * subnodes of the form's first group, one Picture per node, and getView renders each item as a
 * PictureViewCell whose delegate is this form. Cell actions (delete, rotate) and drag-and-drop
 * reordering become connection calls that carry the ad id from the form delegate and name this
 * form as the request callback. requestFinished starts an account sync when the first picture has
 * been uploaded or the last one deleted, and requestFailed shows a dialog chosen by error code.
 * The drag callbacks only change how the dragged row looks.
 */
package com.renvofen.catalog.ui.sellview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.builder.form.builder.BuildFormDelegate;
import com.renvofen.builder.form.builder.BuilderForm;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.entities.Picture;
import com.renvofen.network.NetworkFileUploadRequest;
import com.renvofen.network.NetworkRequest;
import com.renvofen.utilities.StringUtil;
import com.renvofen.utilities.android.AppBaseAdapter;
import com.renvofen.xmlparser.XmlNodeBase;
import com.galsaren.DragNDrop.DragListener;
import com.galsaren.DragNDrop.DropListener;

import java.io.File;

public class PicturesAdBuilderForm extends BuilderForm implements AppBaseAdapter.BaseDataSource<Picture>, PictureViewCell.AdPictureCellDelegate, DropListener, DragListener {

	public static interface PicturesAdBuilderFormDelegate extends BuildFormDelegate {

		public String formAdID();

	}

	/**
	 * Background of the row being dragged: dark grey at alpha 204 of 255, about 80% opaque.
	 * onStopDrag puts defaultBackgroundColor back.
	 */
	int backgroundColor = Color.argb(204, 40, 40, 40);
	int defaultBackgroundColor = android.graphics.Color.WHITE;

	/**
	 * Uses this form as its data source. Its items are filled by refresh and reordered in place by
	 * onDrop.
	 */
	public AppBaseAdapter<Picture> adapter = new AppBaseAdapter<Picture>(this);

	public PicturesAdBuilderForm(PicturesAdBuilderFormDelegate delegate) {
		super(delegate);
	}

	/**
	 * Returns null for every field type, so this form builds no field cells; its pictures are
	 * shown through the adapter.
	 */
	@Override
	public BaseViewCellProtocol viewForFieldType(String type, XmlNodeBase fieldNode) {
		return null;
	}

	/**
	 * Clears the list first, so a missing first group gives an empty list. It does not notify the
	 * adapter, so the caller must do that before the list redraws.
	 */
	public void refresh() {
		adapter.items.clear();
		XmlNodeBase groupNode = groupNodeAtIndex(0);
		if ( groupNode != null ) {
			for ( XmlNodeBase pictureNode : groupNode.getSubnodes() ) {
				adapter.items.add(new Picture(pictureNode));
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new cell on each call, without a parent, and makes this form its delegate so
		// the cell's delete and rotate actions come back here.
		PictureViewCell cell = (PictureViewCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_cell, null);
		cell.delegate = this;
		cell.setAdPicture(getAdapter().getItem(position));
		return cell;
	}

	public AppBaseAdapter<Picture> getAdapter() {
		return adapter;
	}

	@Override
	public void requestFinished(NetworkRequest request) {	
		super.requestFinished(request);
		XmlNodeBase groupNode = groupNodeAtIndex(0);
		// After an upload, a first group holding exactly one subnode means the first picture was
		// just added. After a request identified as "delete", an empty group means the last
		// picture is gone. Both cases request an account sync; any other result does nothing
		// beyond the superclass handling.
		if ( request instanceof NetworkFileUploadRequest &&
			 groupNode != null &&
			 groupNode.getSubnodeCount() == 1 ) {
			/* first picture uploaded; update everything */
			AppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppAccount.value());
		} else {
			/* delete picture */
			if ( request.getRequestIdentifier() != null && request.getRequestIdentifier().equals("delete") ) {
				if ( groupNode != null &&
					 groupNode.getSubnodeCount() == 0 ) {
					AppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppAccount.value());
				}
			}
		}
	}

	@Override
	public void requestFailed(NetworkRequest request, int error) {
		super.requestFailed(request, error);
		// Connection errors and timeouts get fixed localized texts. Any other code shows the
		// request's own error text and is tracked with the numeric code.
		switch ( error ) {
		case NetworkRequest.kNetworkRequestErrorCodeConnection:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("no_connection"), AppDelegate.LocalizedString("check_connection"));
			break;
		case NetworkRequest.kNetworkRequestErrorCodeTimeOut:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("time_out"), AppDelegate.LocalizedString("try_again"));
			// Timeouts are tracked as warnings under this class's name rather than as errors.
			AppDelegate.googleAnalytics().trackEvent("Warnings", "TimeOut", getClass().getName(), null);
			break;
		default:
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), request.getError());
			AppDelegate.googleAnalytics().trackEvent("Error", "Connection", getClass().getName(), (long)error);
		}
	}

	@Override
	public void deletePictureAtIndex(int index) {
		// The ad id is read through a cast to SellFragmentBuilder, so the form delegate has to be
		// one.
		CatalogAppDelegate.connection().deletePicture(index, ((SellFragmentBuilder)builderFormDelegate).formAdID(), this);
	}

	@Override
	public void rotatePictureRight(Picture picture) {
		// Deletes any copy in the temporary path named after the small picture's file name before
		// the server is asked to rotate, so that copy is not reused after the rotation.
		String smallImage = StringUtil.lastPathComponent(picture.smallPicture);
		File smallImageCopy = StringUtil.appendPathComponent(AppDelegate.properties().getApplicationTemporaryPath(), smallImage);
		if ( smallImageCopy.exists() ) {
			smallImageCopy.delete();
		}
		// The picture is identified to the server by its pictureIndex, not by its position in the
		// list.
		CatalogAppDelegate.connection().rotateRightPicture(picture.pictureIndex(), ((SellFragmentBuilder)builderFormDelegate).formAdID(), this);
	}

	@Override
	public void rotatePictureLeft(Picture picture) {
		String smallImage = StringUtil.lastPathComponent(picture.smallPicture);
		File smallImageCopy = StringUtil.appendPathComponent(AppDelegate.properties().getApplicationTemporaryPath(), smallImage);
		if ( smallImageCopy.exists() ) {
			smallImageCopy.delete();
		}
		CatalogAppDelegate.connection().rotateLeftPicture(picture.pictureIndex(), ((SellFragmentBuilder)builderFormDelegate).formAdID(), this);
	}

	@Override
	public void onDrop(int from, int to) {
		if ( from != to ) {
			Picture picture = this.getAdapter().items.remove(from);

			this.getAdapter().items.insertElementAt(picture, to);
			this.getAdapter().notifyDataSetChanged();

			StringBuffer pictures = new StringBuffer();
			for ( Picture p : this.getAdapter().items ) {
				// Puts a comma between entries only, never before the first one.
				if ( pictures.length() != 0 ) {
					pictures.append(',');
				}
				pictures.append(p.pictureIndex());
			}
			CatalogAppDelegate.connection().setPicturesOrder(pictures.toString(), ((PicturesAdBuilderFormDelegate)builderFormDelegate).formAdID(), this);
		}
	}

	@Override
	public void onStartDrag(View itemView) {
		// Hides the row's ImageView01 while it is dragged. The null check covers layouts that lack
		// that view.
		itemView.setBackgroundColor(backgroundColor);
		ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
		if ( iv != null ) {
			iv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDrag(int x, int y, ListView listView) {}

	@Override
	public void onStopDrag(View itemView) {
		// Undoes onStartDrag by setting the white background and showing the image again.
		itemView.setBackgroundColor(defaultBackgroundColor);
		ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
		if ( iv != null ) {
			iv.setVisibility(View.VISIBLE);
		}	
	}

}
