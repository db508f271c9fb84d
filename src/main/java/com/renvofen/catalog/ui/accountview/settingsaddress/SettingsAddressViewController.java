/*
 * Drives the address settings folder and its toolbar from one lazily created shared instance.
 * updateToolbar labels and shows the center toolbar button from the form's button of type
 * "submit", and hides it when the form has none. Left and right buttons are hidden on every
 * update. A tap on the center button then submits the form, while left and right clicks do
 * nothing.
 */
package com.renvofen.catalog.ui.accountview.settingsaddress;

import android.view.View;

import com.renvofen.builder.components.folder.FolderViewController;
import com.renvofen.builder.entities.Button;
import com.renvofen.catalog.ui.ToolbarViewDelegate;
import com.renvofen.catalog.ui.ToolbarViewFragment;

/**
 * @brief Settings Address View Controller
 */
public class SettingsAddressViewController extends FolderViewController implements ToolbarViewDelegate {


    //==============================================================================================
    // * @brief Fields Constants
    //==============================================================================================
    public static final String kCellSettingsFieldIDAddress = "changeaddress";


    //==============================================================================================
    // * @brief Static Instance of Settings View
    //==============================================================================================
    private static SettingsAddressViewController instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so state
     * held by the controller persists across every screen that reuses it.
     */
    public static SettingsAddressViewController getInstance() {
        if (instance == null) {
            instance = new SettingsAddressViewController();
        }
        return instance;
    }


    @Override
    public String getToolbarFragmentTag()
    {
        // The tag comes from the fragment that toolbarFragment() obtains through
        // ToolbarViewFragment.getInstance with this controller.
        return this.toolbarFragment().getFragmentTag();
    }


    @Override
    public ToolbarViewFragment toolbarFragment() {
        return ToolbarViewFragment.getInstance(this);
    }


    @Override
    public void updateToolbar() {
        ToolbarViewFragment toolbarFragment = this.toolbarFragment();

        if (toolbarFragment != null) {
            // center button
            Button buttonCenter = this.builderForm.buttonForType("submit");

            // Each toolbar button may be null, so every text or visibility change is guarded, and
            // a null center button is left untouched.
            if (buttonCenter != null) {
                if (toolbarFragment.buttonCenter != null) {
                    toolbarFragment.buttonCenter.setText(buttonCenter.label);
                    toolbarFragment.buttonCenter.setVisibility(View.VISIBLE);
                }
            } else if (toolbarFragment.buttonCenter != null) {
                toolbarFragment.buttonCenter.setVisibility(View.GONE);
            }


            // left button
            if (toolbarFragment.buttonLeft != null) {
                toolbarFragment.buttonLeft.setVisibility(View.GONE);
            }


            // right button
            if (toolbarFragment.buttonRight != null) {
                toolbarFragment.buttonRight.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean hideToolbar() {
        // Returning false keeps the toolbar shown, which the center submit button relies on.
        return false;
    }


    @Override
    public void handleLeftButtonClick(ToolbarViewFragment toolbarFragment) {

    }


    @Override
    public void handleCenterButtonClick(ToolbarViewFragment toolbarFragment) {
        this.builderForm.submit();
    }


    @Override
    public void handleRightButtonClick(ToolbarViewFragment toolbarFragment) {

    }
}
