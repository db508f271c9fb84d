/*
 * Supplies the cell for the address settings screen; every cell binds to the one shared
 * SettingsAddressViewController and passes value changes on to whatever delegate the cell holds.
 */
package com.renvofen.catalog.ui.accountview.settingsaddress;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.components.folder.FolderViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class SettingsAddressViewCell extends FolderViewCell {
    public SettingsAddressViewCell(Context context) {
        super(context);
    }

    public SettingsAddressViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the singleton instead of a new controller, so all cells of this type share one
     * controller and its state.
     */
    @Override
    protected BaseViewControllerProtocol constructViewController()
    {
        return SettingsAddressViewController.getInstance();
    }


    //==============================================================================================
    // * @brief Delegate Events
    //==============================================================================================

    @Override
    public void valueChange() {
        // With no delegate attached, the change goes nowhere.
        if (this.baseViewCellDelegate!=null)
        {
            this.baseViewCellDelegate.valueChange(this);
        }
    }
}
