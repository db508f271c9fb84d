/*
 * Shows an address field as a description-style cell, and when the address has coordinates a tap
 * moves the shared location controller's map to that point. setField shows the disclosure image
 * only for addresses with coordinates, and onClick checks again before casting the controller.
 * Both cast the field to FieldAddress, so it must be one.
 */
package com.renvofen.catalog.ui.addetailview.address;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.components.map.LocationViewController;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.FieldAddress;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;
import com.renvofen.catalog.ui.addetailview.description.DescriptionViewCell;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class AddressViewCell extends DescriptionViewCell {
	final static public String kFieldType = "address";

	public AddressViewCell(Context c) {
		super(c);
	}

	public AddressViewCell(Context c, AttributeSet atts) {
		super(c, atts);
	}

	protected BaseViewControllerProtocol constructViewController() {
		return LocationViewController.getInstance();
	}

	public boolean asCoordenates() {
		FieldAddress f = (FieldAddress) field;
		// An address counts as having coordinates unless both values are exactly zero, so (0, 2.5)
		// still qualifies while (0, 0) counts as no position.
		return f.latitude() != 0 || f.longitude() != 0;
	}

	public void onClick() {
		super.onClick();
		if (baseViewController != null && asCoordenates()) {
			FieldAddress f = (FieldAddress) field;
			// The camera centres on the address at zoom 15.5, faces north with bearing 0 and tilts
			// 25 degrees, and the controller gets it with the field's title.
			CameraPosition position = new CameraPosition.Builder().target(
					new LatLng(f.latitude(), f.longitude())).zoom(15.5f)
					.bearing(0.0f).tilt(25f).build();
			LocationViewController lv = (LocationViewController) baseViewController;
			lv.setLocation(position, f.title());
		}
	}

	public void setField(Field f) {
		super.setField(f);
		if (disclosureImage != null) {
			disclosureImage.setVisibility(asCoordenates() ? VISIBLE : GONE);
		}
	}

}
