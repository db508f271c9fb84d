/*
 * Drives the password and email settings folder from one lazily created shared instance. When a
 * sub-folder is opened, setSubFolder picks a login and password from the form according to the
 * delegate's field ID. It stores them for the login() and pass() getters, which
 * SettingsPasswordViewCell bridges to. The toolbar shows only a center button, labelled from the
 * form's submit button, and tapping it submits the form. Only "text" fields get a cell factory.
 */
package com.renvofen.catalog.ui.accountview.settingspassword;

import android.view.View;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.components.folder.FolderViewController;
import com.renvofen.builder.components.text.TextInlineViewCell;
import com.renvofen.builder.entities.Button;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.catalog.ui.ToolbarViewDelegate;
import com.renvofen.catalog.ui.ToolbarViewFragment;
import com.renvofen.xmlparser.XmlNodeBase;

/**
 * @brief Settings Password View Controller
 */
public class SettingsPasswordViewController extends FolderViewController implements ToolbarViewDelegate {

    //==============================================================================================
    // * @brief Fields Constants
    //==============================================================================================
    public static final String kCellSettingsFieldIDYourPassword = "password";
    /**
     * This ID equals kCellSettingsFieldIDYourPassword, and the two email IDs below both hold
     * "email". setSubFolder compares the delegate's field against the Password and Email names.
     */
    public static final String kCellSettingsFieldIDPassword     = "password";
    public static final String kCellSettingsFieldIDNewPassword  = "newpwd1";

    public static final String kCellSettingsFieldIDNewEmail     = "email";
    public static final String kCellSettingsFieldIDEmail     = "email";


    //==============================================================================================
    // * @brief Stored credentials
    //==============================================================================================
    protected String login;
    /**
     * Set only in setSubFolder. Because the controller is a singleton, both values persist until
     * the next matching call and are null before the first.
     */
    protected String pass;


    //==============================================================================================
    // * @brief Static Instance of Settings View
    //==============================================================================================
    private static SettingsPasswordViewController instance = null;

    public static SettingsPasswordViewController getInstance() {
        if (instance == null) {
            instance = new SettingsPasswordViewController();
        }
        return instance;
    }

    //==============================================================================================
    // * @brief Info Getters
    //==============================================================================================

    public String login() {
        return this.login;
    }
    public String pass() {
        return this.pass;
    }





    @Override
    public String getToolbarFragmentTag()
    {
        return this.toolbarFragment().getFragmentTag();
    }


    @Override
    public ToolbarViewFragment toolbarFragment() {
        return ToolbarViewFragment.getInstance(this);
    }


    @Override
    public void updateToolbar() {
        ToolbarViewFragment toolbarFragment = this.toolbarFragment();

        // Same rule as the address screen: the center button shows the submit button's label, or
        // is hidden when the form has none. The side buttons are always hidden, and each button is
        // null-guarded.
        if (toolbarFragment != null) {
            // center button
            Button buttonCenter = this.builderForm.buttonForType("submit");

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


    /**
     * Credentials are read before the superclass call, so they reflect the form as it stood when
     * the sub-folder was requested. A field ID matching neither branch leaves login and pass at
     * their previous values.
     */
    @Override
    public boolean setSubFolder(XmlNodeBase folderNode) {
        // Preparing Credentials
        String fieldIDStr = this.delegate.getField().fieldID();

        // Password change: login is the signed-in user's email, and pass is the value of field
        // "newpwd1".
        if (fieldIDStr.equals(kCellSettingsFieldIDPassword)) {
            Field newPasswordField = this.builderForm.fieldForID(kCellSettingsFieldIDNewPassword);

            this.login = AppDelegate.appDelegate().loggedInUser().userEmail();
            this.pass  = newPasswordField.value();

        } else if (fieldIDStr.equals(kCellSettingsFieldIDEmail)) {
            // Email change: login takes the "email" field value and pass takes the "password"
            // field value; for example, typed values X and Y give login X and pass Y.
            Field newEmailField  = this.builderForm.fieldForID(kCellSettingsFieldIDNewEmail);
            Field yourPassField = this.builderForm.fieldForID(kCellSettingsFieldIDPassword);

            this.login = newEmailField.value();
            this.pass  = yourPassField.value();
        }


        return super.setSubFolder(folderNode);
    }


    //--------------------------------------------------
    // Factory Mapping
    //--------------------------------------------------


    @Override
    public BaseViewCellProtocol viewForFieldType(String fieldType, XmlNodeBase field) {
        BaseViewCellProtocol factoryClass = null;

        // Only "text" maps to a factory, TextInlineViewCell.instanceFactory; every other field
        // type yields null.
        if (fieldType.equals("text")) {
            factoryClass = TextInlineViewCell.instanceFactory;
        }

        return factoryClass;
    }


    @Override
    public boolean hideToolbar() {
        return false;
    }


    @Override
    public void handleLeftButtonClick(ToolbarViewFragment toolbarFragment) {

    }


    @Override
    public void handleCenterButtonClick(ToolbarViewFragment toolbarFragment) {
        // The center button is the only toolbar action, and the left and right handlers stay empty
        // because updateToolbar hides those buttons.
        this.builderForm.submit();
    }


    @Override
    public void handleRightButtonClick(ToolbarViewFragment toolbarFragment) {

    }
}
