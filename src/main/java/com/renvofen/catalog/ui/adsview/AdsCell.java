/*
 * Shows one ad as a list row. After inflation it binds the title, price, thumbnail and favourite
 * button, and setAd fills them from an Ad and applies its background colour. The thumbnail is read
 * from the app's temporary image folder. If it is missing, a download starts with this cell as the
 * network callback, and requestFinished reads the file again and fades it in. Tapping the
 * favourite button flips its state and reports the new state to the delegate.
 */
package com.renvofen.catalog.ui.adsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.network.NetworkFileRequest;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.utilities.AppLog;

public class AdsCell extends LinearLayout implements NetworkRequestDelegate, View.OnClickListener {

	protected AdsCellDelegate					delegate;
	protected Ad								ad;
	protected ImageView							thumbnail;
	protected TextView							title, price;
	/**
	 * Loaded once per cell from the application context and replayed each time a thumbnail
	 * appears, whether from the cache in setAd or after a download.
	 */
	protected final Animation					animationFadeIn;
	protected ImageButton						favourite;
	/**
	 * Set only when setAd misses the cache, so it is null if no URL exists. A later cache hit
	 * leaves the old value in place.
	 */
	protected NetworkFileRequest				request	= null;

	public AdsCell(Context context) {
		super(context);
		animationFadeIn = AnimationUtils.loadAnimation(AppDelegate.appDelegate(), R.anim.ads_fadein);
	}

	public AdsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		animationFadeIn = AnimationUtils.loadAnimation(AppDelegate.appDelegate(), R.anim.ads_fadein);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		thumbnail = (ImageView) findViewById(R.id.adIcon);
		title = (TextView) findViewById(R.id.adTitle);
		price = (TextView) findViewById(R.id.adPrice);
		favourite = (ImageButton) findViewById(R.id.adFavouritesIcon);
		// The button is optional in the layout; without it no listener is set, so onClick never
		// runs. Making it unfocusable leaves focus with the row rather than the button.
		if (favourite != null) {
			favourite.setOnClickListener(this);
			favourite.setFocusable(false);
		}
	}

	/**
	 * Needs setAd to have run, and the ad's mode must be non-null. In mode "ads" the price field
	 * shows the price; in any other mode it shows the subtitle.
	 */
	public void reloadAd() {
		title.setText(ad.getTitle());
		if (ad.getMode().equals("ads"))
			price.setText(ad.getPrice());
		else
			price.setText(ad.getSubTitle());
		if (favourite != null)
			favourite.setSelected(ad.isFavourite());
	}

	public void setAd(Ad advert, AdsCellDelegate delegate) {
		this.delegate = delegate;
		this.ad = advert;
		// A colour of 0 means none: the row keeps its current background and WHITE is passed to
		// setColorBackground. For example, 0 gives setColorBackground(WHITE), while 0xFF336699
		// goes to both the row and setColorBackground.
		int color = ad.backgroundColor();
		if (color != 0)
			this.setBackgroundColor(color);
		else
			color = Color.WHITE;
		this.setColorBackground(color);
		reloadAd();

		// A cache hit shows the image at once. A miss clears the thumbnail and may start a
		// download whose result arrives in requestFinished.
		Bitmap image = AppDelegate.ui().imageFromAppTemporaryPathNamed(ad.getThumbnailName());
		if (image != null) {
			thumbnail.setImageBitmap(image);
			thumbnail.startAnimation(animationFadeIn);
		}
		else
			request = imageNotFound();
	}

	public void setColorBackground(int color) {
		this.setBackgroundColor(color);
	}

	/**
	 * Prefers the large thumbnail URL and falls back to the small one. If both are null it returns
	 * null and sends no request. The file is requested under getThumbnailName, the same name
	 * requestFinished reads back.
	 */
	public NetworkFileRequest imageNotFound() {
		thumbnail.setImageBitmap(null);

		String img = null;
		if (ad.getThumbnailLarge() != null)
			img = ad.getThumbnailLarge();
		else
			img = ad.getThumbnail();
		NetworkFileRequest request = null;
		if (img != null)
			request = CatalogAppDelegate.connection().getAdsImage(img, ad.getThumbnailName(), this);

		return request;
	}

	// NetworkRequestDelegate
	@Override
	public void requestFinished(NetworkRequest request) {
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(),
				request.getResponseStatusMessage(), request.getError());
		// Reloads from disk, scaled to the thumbnail's current size, rather than using the
		// response. If the file still isn't there, the thumbnail stays empty as imageNotFound left
		// it.
		Bitmap image = AppDelegate.ui().imageFromAppTemporaryPathNamed(ad.getThumbnailName(), thumbnail.getWidth(),
				thumbnail.getHeight());
		if (image != null) {
			thumbnail.setImageBitmap(image);
			thumbnail.startAnimation(animationFadeIn);
			this.invalidate();
		}
	}

	@Override
	public void requestFailed(NetworkRequest request, int errorCode) {
		// Only logs; the thumbnail stays cleared.
		AppLog.d("CONNECTION", "requestFailed (" + request.getRequestIdentifier() + ") StatusCode: "
				+ String.valueOf(request.getResponseStatusCode()) + " StatusMessage: " + request.getResponseStatusMessage()
				+ " ErrorCode: " + request.getError());
	}

	// OnClickListener
	@Override
	public void onClick(View v) {
		// Flips the button's current state. The delegate is told before the button and the Ad are
		// updated to match.
		boolean b = favourite.isSelected() ? false : true;
		delegate.setAdFavourite(ad, b);
		favourite.setSelected(b);
		ad.setFavourite(b);
	}

}
