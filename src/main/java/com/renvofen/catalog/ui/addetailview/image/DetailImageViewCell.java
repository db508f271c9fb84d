/*
 * Shows a single image field from a bitmap stored in the app's temporary image path, or downloads
 * it by URL when it is absent. setField clears the view and starts the download with this cell as
 * the request delegate. requestFinished then looks the bitmap up again under the same image name
 * and fades it in if found, while requestFailed only logs. imageLogo is found in onFinishInflate,
 * so setField must not run before inflation completes.
 */
package com.renvofen.catalog.ui.addetailview.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.FieldImage;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.network.NetworkRequest;
import com.renvofen.utilities.AppLog;

public class DetailImageViewCell extends BaseViewCell {
	final static public String kFieldType = "image";
	/**
	 * This single fade-in animation is loaded from the application context and reused each time a
	 * bitmap is shown.
	 */
	final protected Animation animationFadeIn = AnimationUtils.loadAnimation(
			AppDelegate.appDelegate(), R.anim.ads_fadein);
	protected ImageView imageLogo;
	protected NetworkRequest request;

	public DetailImageViewCell(Context c) {
		super(c);
	}

	public DetailImageViewCell(Context c, AttributeSet atts) {
		super(c, atts);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		imageLogo = (ImageView) findViewById(R.id.imageLogo);
	}

	public int cellHeight() {
		final float scale = AppDelegate.appDelegate().getResources()
				.getDisplayMetrics().density;
		// Converts 80 dp to pixels and rounds to the nearest pixel: density 2.0 gives 160.5,
		// truncated to 160, and density 1.5 gives 120.5, truncated to 120.
		return (int) (80 * scale + 0.5f);
	}

	public void setField(Field f) {
		super.setField(f);
		// Without an image name there is nothing to look up or store under, so the view is just
		// cleared.
		if (((FieldImage) field).imageName() != null) {
			Bitmap image = AppDelegate.ui()
					.imageFromAppTemporaryPathNamed(
							((FieldImage) field).imageName());
			if (image != null) {
				imageLogo.setImageBitmap(image);
				imageLogo.startAnimation(animationFadeIn);
			} else {
				// Clearing first keeps an earlier bitmap from staying visible while the download
				// runs; with no URL the cell stays empty.
				imageLogo.setImageBitmap(null);
				String url = ((FieldImage) field).imageUrl();
				if (url != null) {
					request = CatalogAppDelegate.connection()
							.getAdsImage(url,
									((FieldImage) field).imageName(), this);
				}
			}
		} else {
			imageLogo.setImageBitmap(null);
		}
	}

	@Override
	public void requestFinished(NetworkRequest request) {
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s",
				request.getResponseStatusCode(),
				request.getResponseStatusMessage(), request.getError());
		// The bitmap is read from the temporary path, not from the request, using the field this
		// cell holds when the callback arrives. invalidate forces a redraw once the bitmap is set.
		Bitmap image = AppDelegate.ui().imageFromAppTemporaryPathNamed(
				((FieldImage) field).imageName());
		if (image != null) {
			imageLogo.setImageBitmap(image);
			imageLogo.startAnimation(animationFadeIn);
			invalidate();
		}
	}

	@Override
	public void requestFailed(NetworkRequest request, int statusCode) {
		AppLog.d("CONNECTION", "requestFailed StatusCode: "
				+ request.getResponseStatusCode() + " StatusMessage: "
				+ request.getResponseStatusMessage() + " ErrorCode: "
				+ request.getError());
	}

}
