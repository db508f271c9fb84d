/*
 * Builds the account settings screen from a form the server sends, putting custom cells on some
 * fields and reacting when those cells change. onStart asks the connection for the account
 * settings form with builderForm as delegate and shows the busy indicator, which refreshView hides
 * after the base class rebuilds the view. A changed address triggers an account sync and a fresh
 * form. Changed credentials start a login whose result arrives in handleDidLoginWithError.
 */
package com.renvofen.catalog.ui.accountview;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.CatalogFragmentBuilder;
import com.renvofen.catalog.ui.accountview.settingsaddress.SettingsAddressViewFactory;
import com.renvofen.catalog.ui.accountview.settingspassword.SettingsPasswordViewCell;
import com.renvofen.catalog.ui.accountview.settingspassword.SettingsPasswordViewFactory;
import com.renvofen.network.NetworkLoginRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.xmlparser.XmlNodeBase;

public class SettingsViewController extends CatalogFragmentBuilder implements NetworkLoginRequest.NetworkLoginDelegate {
    /**
     * One shared controller, created lazily by getInstance on first use and returned on every
     * later call.
     */
    private static SettingsViewController instance = null;

    static public SettingsViewController getInstance() {
        if (instance == null) {
            instance = new SettingsViewController();
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_view;
    }

    @Override
    public void onStart() {
        super.onStart();
        CatalogAppDelegate.connection().accountSettingsFormWithDelegate(builderForm);
        AppDelegate.ui().showHUD();
    }

    public BaseViewCellProtocol viewForFieldType(String fieldType,XmlNodeBase fieldNode){
        BaseViewCellProtocol viewClass;
        String fieldID = fieldNode.getAttribute("id");
        // Routing goes by the node's id attribute, not by fieldType. A node with id "password"
        // gets the password factory whatever its type, and a node without an id always falls to
        // the base class.
        if ((fieldID!=null)&&((fieldID.equals("email"))||(fieldID.equals("password")))){
            viewClass = SettingsPasswordViewFactory.instanceFactory;
        } else if ((fieldID!=null)&&(fieldID.equals("changeaddress"))){
            viewClass = SettingsAddressViewFactory.instanceFactory;
        } else {
            viewClass = super.viewForFieldType(fieldType,fieldNode);
        }
        return viewClass;
    }

    public boolean hideToolbar(){
        return true;
    }

    public void refreshView(){
        super.refreshView();
        AppDelegate.ui().hideHUD();
    }

    public void valueChange(BaseViewCell cell){
        if (cell.fieldID().equals("changeaddress")) {
            // The account sync flag is raised before the form is requested again, and the screen
            // then returns to the root fragment.
            AppDelegate.appDelegate().updateAppWithFlags(CatalogAppDelegate.TCatalogAppSyncFlags.ECatalogAppAccount.value());
            CatalogAppDelegate.connection().accountSettingsFormWithDelegate(builderForm);
            AppDelegate.ui().popToRootAppFragment(true);
        } else if ((cell.fieldID().equals("password")) || (cell.fieldID().equals("email"))) {
            String login = ((SettingsPasswordViewCell) cell).login();
            String pass = ((SettingsPasswordViewCell) cell).pass();
            AppDelegate.connection().loginUserEmail(login, pass, this);
        }
    }

    /**
     * A null error means the login succeeded and the screen returns to root. Otherwise the error
     * text is logged and shown in a dialog. The busy indicator is hidden either way.
     */
    public void handleDidLoginWithError(ServerError error){
        AppDelegate.ui().hideHUD();
        if (error != null){
            AppLog.e("CONNECTION", "requestFinished %s", error.toString());
            AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error", "error"), error.toString());
        }else {
            AppDelegate.ui().popToRootAppFragment(true);
        }
    }

}
