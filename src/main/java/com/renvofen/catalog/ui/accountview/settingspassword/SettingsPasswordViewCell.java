/*
 * Supplies the cell for the password and email settings screen, bound to the shared
 * SettingsPasswordViewController. It passes value changes on to an attached delegate and exposes
 * the credentials that the controller captured when a sub-folder was opened.
 */
package com.renvofen.catalog.ui.accountview.settingspassword;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.components.folder.FolderViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

/*
 * @brief Settings Password View Cell
 */
public class SettingsPasswordViewCell extends FolderViewCell {

    public SettingsPasswordViewCell(Context context) {
        super(context);
    }

    public SettingsPasswordViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the singleton, so every password cell sees the same captured login and pass.
     */
    @Override
    protected BaseViewControllerProtocol constructViewController()
    {
        return SettingsPasswordViewController.getInstance();
    }



    //==============================================================================================
    // * @brief Delegate Events
    //==============================================================================================
    @Override
    public void valueChange() {
        // With no delegate attached, the change is not reported anywhere.
        if (this.baseViewCellDelegate!=null)
        {
            this.baseViewCellDelegate.valueChange(this);
        }
    }


    //==============================================================================================
    // * @brief Settings View Controller Bridge Methods
    //==============================================================================================

    public String login() {
        // Casts baseViewController, so that controller must be a SettingsPasswordViewController;
        // any other type throws ClassCastException.
        return ((SettingsPasswordViewController)this.baseViewController).login();
    }


    public String pass() {
        return ((SettingsPasswordViewController)this.baseViewController).pass();
    }
}
