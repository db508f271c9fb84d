/*
 * Cell for the "country" field type; all behaviour comes from RegionsViewCell, including
 * selectRegion returning false here.
 */
package com.renvofen.builder.components.regions;

import android.content.Context;
import android.util.AttributeSet;

public class CountryViewCell extends RegionsViewCell {
	public static final String kFieldType="country";
	public CountryViewCell(Context context) {
		super(context);
	}
	public CountryViewCell(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
}
