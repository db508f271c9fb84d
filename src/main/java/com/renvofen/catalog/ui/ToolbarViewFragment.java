/*
 * Hosts a three-button bar and forwards each press to a ToolbarViewDelegate, passing itself so one
 * delegate can serve several toolbars. inflateView looks up the buttons in the layout and wires
 * them to this fragment's onClick, which matches the clicked view by identity. getInstance keeps a
 * single static instance and swaps its delegate on every call.
 */
package com.renvofen.catalog.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.R;

public class ToolbarViewFragment extends CatalogFragment  implements View.OnClickListener{

	private static ToolbarViewFragment instance = null;
	public ImageButton buttonLeft;
	public Button buttonCenter;
	public ImageButton buttonRight;
	protected ToolbarViewDelegate delegate;
	
	public static ToolbarViewFragment getInstance(ToolbarViewDelegate xDelegate) {
		if (instance==null){
			instance = new ToolbarViewFragment();
		}

		instance.delegate = xDelegate;
			
		return instance;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.toolbar_view_custom;
	}
	
	@Override
	protected void inflateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		super.inflateView(pInflater, pContainer, pSavedInstanceState);
		
		// Each button is optional in the layout. A missing one stays null and never matches in
		// onClick.
		buttonLeft = (ImageButton)view.findViewById(R.id.buttonleft);
		if (buttonLeft!=null){
			buttonLeft.setOnClickListener(this);
		}
		buttonCenter = (Button)view.findViewById(R.id.buttoncenter);
		if (buttonCenter!=null){
			buttonCenter.setOnClickListener(this);
			// The center button's background is resolved by resource name, not by generated id.
			buttonCenter.setBackgroundResource(AppDelegate.r("drawable","tabbar_searchtab"));
		}

		buttonRight = (ImageButton)view.findViewById(R.id.buttonright);
		if (buttonRight!=null){
			buttonRight.setOnClickListener(this);
	
		}
	}
	
	@Override
	protected void trackView() {
		//do nothing!
	}
	
	
	@Override
	public void onClick(View v) {
		// Clicks are dropped while no delegate is set.
		if (delegate!=null){
			if (v==buttonLeft){
				delegate.handleLeftButtonClick(this);
			}else if (v==buttonCenter){
				delegate.handleCenterButtonClick(this);
			}else if (v==buttonRight){
				delegate.handleRightButtonClick(this);
			}
		}
	}


}
