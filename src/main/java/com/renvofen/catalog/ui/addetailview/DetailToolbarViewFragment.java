/*
 * Detail-screen toolbar that adds a second left button to the base toolbar. Taps on that button go
 * to the delegate's handleLeft2ButtonClick, and every other view is handed to the base onClick.
 * One instance is shared.
 */
package com.renvofen.catalog.ui.addetailview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.ToolbarViewDelegate;
import com.renvofen.catalog.ui.ToolbarViewFragment;

public class DetailToolbarViewFragment extends ToolbarViewFragment {
	private static DetailToolbarViewFragment instance = null;
	public ImageButton buttonLeft2;

	public DetailToolbarViewFragment() {

	}

	/**
	 * Even when the instance is reused, its delegate is replaced, so the most recent caller
	 * receives the button events.
	 */
	public static DetailToolbarViewFragment getInstance(
			DetailToolbarViewDelegate delegate) {
		if (instance == null) {
			instance = new DetailToolbarViewFragment();
		}

		instance.delegate = delegate;
		return instance;
	}

	public void setDelegate(DetailToolbarViewDelegate delegate) {
		this.delegate = delegate;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.detail_toolbar_view;
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);

		buttonLeft2 = (ImageButton) view.findViewById(R.id.buttonleft2);
		// The layout may lack buttonleft2, in which case no listener is set and buttonLeft2 stays
		// null.
		if (buttonLeft2 != null) {
			buttonLeft2.setOnClickListener(this);
		}
	}
	

	@Override
	public void onClick(View v) {
		// The cast holds for delegates set through getInstance or setDelegate, which accept only
		// DetailToolbarViewDelegate.
		if (v == buttonLeft2) {
			((DetailToolbarViewDelegate) delegate).handleLeft2ButtonClick(this);
		} else {
			super.onClick(v);
		}
	}

	public interface DetailToolbarViewDelegate extends ToolbarViewDelegate {
		public void handleLeft2ButtonClick(ToolbarViewFragment fragment);

	}

}
