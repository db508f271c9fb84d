/*
 * Extends the ad row with subtitle and location fields, filling them after the base fields on each
 * reload. It colours an inner mainLayout view instead of the whole row.
 */
package com.renvofen.catalog.ui.adsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvofen.catalog.R;

public class AdsCellDetails extends AdsCell {

	protected TextView						subTitle;
	protected TextView						location;
	protected ImageView						locationIcon;

	public AdsCellDetails(Context context) {
		super(context);
	}

	public AdsCellDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		subTitle = (TextView) findViewById(R.id.adSubtitle);
		location = (TextView) findViewById(R.id.adLocation);
		locationIcon = (ImageView) findViewById(R.id.adLocationIcon);
	}

	@Override
	public void setColorBackground(int color) {
		// Colours only the inner mainLayout, if present. setAd still colours the row itself
		// whenever the ad's colour is non-zero.
		View subViewMain = findViewById(R.id.mainLayout);
		if (subViewMain != null)
			subViewMain.setBackgroundColor(color);
	}

	@Override
	public void reloadAd() {
		super.reloadAd();

		// Outside mode "ads" the base class already put the subtitle in the price field, so it is
		// blanked here to avoid showing it twice.
		if (ad.getMode().equals("ads"))
			subTitle.setText(ad.getSubTitle());
		else
			subTitle.setText("");
		location.setText(ad.getLocation());
		// The icon is optional and is hidden when the ad has no location.
		if (locationIcon != null)
			locationIcon.setVisibility(ad.getLocation() != null ? VISIBLE : GONE);
	}
}
