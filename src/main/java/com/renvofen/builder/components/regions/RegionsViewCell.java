/*
 * Form cell that stores either a region ID or a country code and shows the matching title and
 * flag. setField resolves the stored value against the World data, and the picker calls
 * didSelectObject with a Region, a Country or null. Only real changes to the value fire
 * valueChange. The shared RegionsViewController edits it, and selectRegion tells that controller
 * whether to offer drilling into regions.
 */
package com.renvofen.builder.components.regions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.dao.Country;
import com.renvofen.builder.dao.Region;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.World;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;
import com.renvofen.builder.form.baseview.favourites.FavouritesBaseViewCell;
import com.renvofen.network.NetworkRequest;
import com.renvofen.utilities.AppLog;

public class RegionsViewCell extends FavouritesBaseViewCell implements RegionsFavouritesDelegate {
	public static final String kFieldType = "region";
	public static final RegionsViewFactory instanceFactory = new RegionsViewFactory();
	protected ImageView flag;

	public RegionsViewCell(Context context) {
		super(context);
	}

	public RegionsViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected BaseViewControllerProtocol constructViewController() {
		return RegionsViewController.getInstance();
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		flag = (ImageView) findViewById(R.id.viewFlag);
	}

	/**
	 * The stored value is tried first as a region ID and then as a country code; if neither
	 * matches, the label and flag are cleared but the value is kept.
	 */
	public void setField(Field field) {
		super.setField(field);
		World world = (World) AppDelegate.appDelegate().getWorld();
		Region region = world.getRegion(this.field.value());
		if (region != null) {
			didSelectObject(region);
		} else {
			Country country = world.getCountry(this.field.value());
			if (country != null) {
				didSelectObject(country);
			} else {
				valueLabel.setText(null);
				flag.setImageBitmap(null);
			}
		}
	}

	@Override
	public void didSelectObject(Object object) {
		if (object != null) {
			String newValue, oldValue = field.value();
			if (object instanceof Region) {
				Region region = (Region) object;
				newValue = region.regionID;
				flag.setImageBitmap(AppDelegate.ui().imageName(region.country.flagIcon, ((World) AppDelegate.appDelegate().getWorld()).countriesBaseIconUrl, this));
				if (!newValue.equals(oldValue)) {
					field.setValue(region.regionID);
					valueChange();
				}
				valueLabel.setText(region.title);
			} else if (object instanceof Country) {
				Country country = (Country) object;
				newValue = country.countryCode;
				flag.setImageBitmap(AppDelegate.ui().imageName(country.flagIcon, ((World) AppDelegate.appDelegate().getWorld()).countriesBaseIconUrl, this));
				if (!newValue.equals(oldValue)) {
					field.setValue(country.countryCode);
					valueChange();
				}
				valueLabel.setText(country.title);
			} else {
				// Any other object type is logged, and the field is cleared and notified.
				AppLog.w("APP", "Regions did select object not supported: %s", object.toString());
				valueLabel.setText(null);
				flag.setImageBitmap(null);
				field.setValue(null);
				valueChange();
			}
		} else {
			// A null selection clears and notifies only when a value is set, so repeated nulls
			// stay silent.
			if (field.value() != null) {
				valueLabel.setText(null);
				flag.setImageBitmap(null);
				field.setValue(null);
				valueChange();
			}
		}
	}

	/**
	 * True only for the "region" type, so CountryViewCell, which inherits this, returns false.
	 */
	@Override
	public boolean selectRegion() {
		return this.getField().type().equals(RegionsViewCell.kFieldType);
	}

	/**
	 * The cell passes itself to imageName when drawing flags; when a request finishes, the flag
	 * for the current value is set again through imageNamed.
	 */
	public void requestFinished(NetworkRequest request) {
		super.requestFinished(request);
		Region region = ((World) AppDelegate.appDelegate().getWorld()).getRegion(field.value());
		if (region != null) {
			flag.setImageBitmap(imageNamed(region.country.flagIcon));
		} else {
			Country country = ((World) AppDelegate.appDelegate().getWorld()).getCountry(field.value());
			if (country != null) {
				flag.setImageBitmap(imageNamed(country.flagIcon));
			}
		}
	}
}
