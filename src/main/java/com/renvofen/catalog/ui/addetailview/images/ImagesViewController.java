package com.renvofen.catalog.ui.addetailview.images;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

/**
 * Lazily created singleton shared by all images cells. Both getters return the same instance.
 */
public class ImagesViewController extends BaseViewController {
	private static ImagesViewController instance = null;

	public static BaseViewControllerProtocol getInstance() {
		return getInstance_2();
	}

	public static ImagesViewController getInstance_2() {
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
