/*
 * Base for the sell flow's form screens. It supplies the shared toolbar and shows only its center
 * button, labeled from the form's "submit" button or, failing that, its "button" button, and it
 * passes network results on to the builder form. All four XML parse hooks return 0 and do nothing.
 * nextForm hands control to the delegate, and formAdID reads the form node's "ad" attribute.
 */
package com.renvofen.catalog.ui.sellview;

import android.view.View;

import com.renvofen.app.AppSystemConnection;
import com.renvofen.builder.entities.Button;
import com.renvofen.catalog.ui.CatalogFragmentBuilder;
import com.renvofen.catalog.ui.ToolbarViewDelegate;
import com.renvofen.catalog.ui.ToolbarViewFragment;
import com.renvofen.network.NetworkRequest;
import com.renvofen.xmlparser.XmlNodeBase;

public abstract class SellFragmentBuilder extends CatalogFragmentBuilder implements AppSystemConnection.AppSystemConnectionDelegate, ToolbarViewDelegate {

	/**
	 * Must be set before nextForm is called, because nextForm calls it without a null check.
	 */
	protected SellFragmentBuilderDelegate delegate;

	@Override
	public ToolbarViewFragment toolbarFragment() {
		return ToolbarViewFragment.getInstance(this);
	}

	@Override
	public String getToolbarFragmentTag() {
		return toolbarFragment().getFragmentTag();
	}

	/**
	 * Both refreshView and updateToolbar reapply the center button, so its label follows whatever
	 * form is currently loaded.
	 */
	@Override
	public void refreshView() {
		super.refreshView();
		setCentralButton();
	}

	@Override
	public void updateToolbar() {
		super.updateToolbar();
		setCentralButton();
	}

	@Override
	public int handleXmlNodeCreate(XmlNodeBase node, boolean parsingFormDefinition) {
		return 0;
	}

	@Override
	public int handleXmlNodeFinish(XmlNodeBase node) {
		return 0;
	}

	@Override
	public int handleXmlSubnodeCreate(XmlNodeBase parent, XmlNodeBase node) {
		return 0;
	}

	@Override
	public int handleXmlSubnodeFinish(XmlNodeBase parent, XmlNodeBase node) {
		return 0;
	}

	@Override
	public int nextForm() {
		delegate.next(null);
		return 0;
	}

	public String formAdID() {
		return builderForm.formNode().getAttribute("ad");
	}

	/**
	 * A "submit" button takes priority over a plain "button" one. The left and right buttons are
	 * hidden and the center button is shown even when neither button exists, in which case it
	 * keeps its old label.
	 */
	public void setCentralButton() {
		ToolbarViewFragment toolBarFragment = toolbarFragment();
		if ( toolbarFragment() != null ) {
			Button button = builderForm.buttonForType("submit");
			if ( button == null ) {
				button = builderForm.buttonForType("button");
			}
			if ( button != null ) {
				if ( toolBarFragment.buttonCenter != null ) {
					toolBarFragment.buttonCenter.setText(button.label);
				}
			}

			if ( toolBarFragment.buttonLeft != null ) {
				toolBarFragment.buttonLeft.setVisibility(View.GONE);
			}
			if ( toolBarFragment.buttonCenter != null ) {
				toolBarFragment.buttonCenter.setVisibility(View.VISIBLE);
			}
			if ( toolBarFragment.buttonRight != null ) {
				toolBarFragment.buttonRight.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void handleLeftButtonClick(ToolbarViewFragment toolBarViewFragment) {

	}

	/**
	 * Uses the same priority as the label: a "submit" button calls submit(), otherwise a "button"
	 * button calls button(), and with neither nothing happens.
	 */
	@Override
	public void handleCenterButtonClick(ToolbarViewFragment toolBarViewFragment) {
		Button button = builderForm.buttonForType("submit");
		if ( button == null ) {
			button = builderForm.buttonForType("button");
			if ( button != null ) {
				builderForm.button();
			}    			
		} else {
			builderForm.submit();
		}
	}

	@Override
	public void handleRightButtonClick(ToolbarViewFragment toolBarViewFragment) {

	}

	/**
	 * A finished request goes to requestSubmitionFinished on the form; a failed one goes to the
	 * form's requestFailed with the error code.
	 */
	@Override
	public void requestFinished(NetworkRequest request) {
		builderForm.requestSubmitionFinished(request);
	}

	@Override
	public void requestFailed(NetworkRequest request, int error) {
		builderForm.requestFailed(request, error);
	}

}
