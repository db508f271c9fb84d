/*
 * A list cell for one of the user's own ads. It adds a subtitle, status text, a status icon and an
 * options button to the base ad cell. onFinishInflate binds these extra views once the layout is
 * built, and setAd fills them. A click on the button or its label asks the delegate to edit the
 * cell's ad.
 */
package com.renvofen.catalog.ui.accountview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.catalog.ui.adsview.AdsCell;

public class MyAdsViewCell extends AdsCell implements View.OnClickListener{

	public TextView subTitleLabel;
	public TextView statusLabel;
	public ImageView statusIcon;
	public ImageButton editButton;
	public TextView editButtonLabel;
	
	protected MyAdsCellDelegate delegate;

	
	public MyAdsViewCell(Context pContext) {
		super(pContext);
	}

	public MyAdsViewCell(Context pContext, AttributeSet pAttr) {
		super(pContext, pAttr);
	}

    protected void onFinishInflate() {
    	super.onFinishInflate();
    	
		subTitleLabel = (TextView)findViewById(R.id.adSubtitle);
		statusLabel = (TextView)findViewById(R.id.adStatus);
		statusIcon = (ImageView)findViewById(R.id.adStatusIcon);
		
    	editButton = (ImageButton)findViewById(R.id.adEdit);
    	if (editButton!=null){
    		// The button image is resolved by resource name.
    		editButton.setImageResource(AppDelegate.r("drawable","inquirie_edit_button"));
    		editButton.setOnClickListener(this);
    	}
    	editButtonLabel = (TextView)findViewById(R.id.adEditText);
    	if (editButtonLabel!=null){
    		editButtonLabel.setText(AppDelegate.LocalizedString("command_options"));
    		editButtonLabel.setOnClickListener(this);
    	}
    }
	
	public void setAd(Ad pAd, MyAdsCellDelegate pDelegate){
		// The base cell gets a null delegate, and clicks go through this cell's MyAdsCellDelegate
		// instead. The three views must already have been found by onFinishInflate before these
		// calls.
		super.setAd(pAd,null);
		
		delegate = pDelegate;
		
		//Fill up our members
		subTitleLabel.setText(pAd.getSubTitle());
		statusLabel.setText(pAd.getStatus());
		statusIcon.setImageBitmap(AppDelegate.ui().imageName(pAd.getStatusIcon()));		
		
	}

	@Override
	public void onClick(View pV) {	
		if (delegate!=null){
			delegate.editAd(ad);
		}
	}

}
