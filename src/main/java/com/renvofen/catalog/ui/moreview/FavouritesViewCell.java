/*
 * Fills a favourites row from its ad. After the base cell has drawn the ad, it sets the subtitle
 * and a localized mode label. For modes other than ads, it reuses the price and location fields to
 * show boat type and model year.
 */
package com.renvofen.catalog.ui.moreview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.adsview.AdsCellDetails;

public class FavouritesViewCell extends AdsCellDetails {
    protected TextView modeLabel;

    public FavouritesViewCell(Context context) {
        super(context);

    }
    public FavouritesViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate(){
        super.onFinishInflate();
        // Found only after inflation, so reloadAd must not run before onFinishInflate.
        modeLabel=(TextView)this.findViewById(R.id.adMode);
    }

    public void reloadAd(){
        super.reloadAd();
        
        subTitle.setText(ad.getSubTitle());
        
        // In ads mode the price set by the base class stays as it is; an unknown mode shows its
        // raw text as the label.
        if(ad.getMode().equals("ads")){
            modeLabel.setText(AppDelegate.LocalizedString("mode_ads"));
            location.setText(ad.getLocation());
        }else if(ad.getMode().equals("catalog")){
            modeLabel.setText(AppDelegate.LocalizedString("mode_catalog"));
            price.setText(ad.getBoatType());
            location.setText(ad.getModelYear());
        }else if(ad.getMode().equals("rent")){
            modeLabel.setText(AppDelegate.LocalizedString("mode_rent"));
            price.setText(ad.getBoatType());
            location.setText(ad.getModelYear());
        }else{
            modeLabel.setText(ad.getMode());
            price.setText(ad.getBoatType());
            location.setText(ad.getModelYear());
        }

    }
}
