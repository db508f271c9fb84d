/*
 * Description cell that adds nothing beyond the "description" field type key to the detail text
 * cell's behaviour; the address cell extends it.
 */
package com.renvofen.catalog.ui.addetailview.description;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.catalog.ui.addetailview.text.DetailTextViewCell;

public class DescriptionViewCell extends DetailTextViewCell {
	final static public String kFieldType = "description";

	public DescriptionViewCell(Context c) {
		super(c);
	}

	public DescriptionViewCell(Context c, AttributeSet atts) {
		super(c, atts);
	}

}
