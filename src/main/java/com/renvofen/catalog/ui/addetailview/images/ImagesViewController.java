/*
 * The images cell gets this one controller from constructViewController. inflateView only passes
 * through to the base class, so all layout work comes from there.
 */
package com.renvofen.catalog.ui.addetailview.images;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvofen.builder.form.baseview.BaseViewController;

/**
 * Lazily created singleton shared by all images cells.
 */
public class ImagesViewController extends BaseViewController {
	private static ImagesViewController instance = null;

	public static ImagesViewController getInstance() {
		if (instance == null) {
			instance = new ImagesViewController();
		}
		return instance;
	}

	protected void inflateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle bundle) {
		super.inflateView(inflater, viewGroup, bundle);
	}

}
