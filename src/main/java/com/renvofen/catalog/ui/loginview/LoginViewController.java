/*
 * Drives the login and registration screen. A LoginBuilderFormTable is built with this controller
 * as its delegate, and it calls back into the methods below when the user acts. Login reads the
 * email and password fields and hands them, with the public delegate field, to the app connection.
 * Registration also sends the whole form's submission string and, when the reply has no form
 * errors, goes straight on to login. A progress HUD is shown before each request, and one shared
 * instance is kept.
 */
package com.renvofen.catalog.ui.loginview;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemConnection;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.form.builder.BuildFormDelegate;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.CatalogFragmentBuilder;
import com.renvofen.network.NetworkLoginRequest;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;

import java.io.InputStreamReader;

public class LoginViewController extends CatalogFragmentBuilder implements LoginBuilderFormTable.LoginBuildFormDelegate{
    /**
     * Created on the first getInstance call and reused by every later one.
     */
    private static LoginViewController instance=null;

    /**
     * Field IDs passed to fieldForID to read the entered email and password.
     */
    public static String kEmailField="email";
    public static String kPasswordField="password";

    /**
     * Set from outside; loginUser hands whatever it holds to loginUserEmail as the callback for
     * the login request.
     */
    public NetworkLoginRequest.NetworkLoginDelegate delegate=null;
    public AppFragment validateView=null;

    public static LoginViewController getInstance(){
        if(instance==null)
            instance=new LoginViewController();
        return instance;
    }

    protected int getLayoutId(){
        return R.layout.login_view;
    }

    protected LoginBuilderFormTable createBuilderForm(BuildFormDelegate builderFormDelegate){
        // The form gets this controller as its delegate, so its actions arrive at createUser,
        // loginUser and the other callbacks below.
        return new LoginBuilderFormTable(this);
    }

    public LoginBuilderFormTable builderForm(){
        // Narrows the inherited builderForm field; the cast holds because createBuilderForm always
        // makes a LoginBuilderFormTable.
        return (LoginBuilderFormTable)builderForm;
    }

    /** LoginBuildFormDelegate **/
    public void createUser() {
        // createUser and cancelRegistration both finish the form first and differ only in the flag
        // they pass to setAdvance.
        builderForm().finish();
        builderForm.setAdvance(true);
    }

    public void loginUser(){
        builderForm().finish();
        builderForm().hideKeyboard();
        AppDelegate.ui().showHUD();
        String email=builderForm.fieldForID(kEmailField).value();
        String pass=builderForm.fieldForID(kPasswordField).value();

        // The HUD shown above is not hidden in this method.
        AppDelegate.connection().loginUserEmail(email, pass, delegate);
    }

    public void forgotPassword() {
        builderForm().hideKeyboard();
        AppDelegate.ui().pushAppFragment(ForgotPasswordViewFragment.getInstance(), false);
    }

    public void registerUser(){
        builderForm().finish();
        builderForm().hideKeyboard();
        AppDelegate.ui().showHUD();
        String email=builderForm.fieldForID(kEmailField).value();
        String pass=builderForm.fieldForID(kPasswordField).value();
        // Besides email and password, the complete form is serialized and sent to the server.
        String submitValues=builderForm.formSubmitionString();

        CatalogAppDelegate.connection().submitRegisterFormUserEmail(email, pass, submitValues, new AppSystemConnection.AppSystemConnectionDelegate.AppSystemConnectionDelegateClass(){
            public void requestFinished(NetworkRequest connection){
                ServerError errors=((NetworkXmlRequest)connection).errors();
                if(errors!=null){
                    AppLog.e("CONNECTION","requestFinished %s",errors.toString());
                    AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error","error"), errors.toString());
                }
                // The reply is handed to the form before isErrors is checked, so the check sees
                // what the form took from this response.
                builderForm.requestFinished(connection);

                if(!builderForm.isErrors()){
                    AppDelegate.googleAnalytics().trackEvent("Account", "Registration",builderForm.fieldForID(kEmailField).value(), null);
                    // A successful registration logs the user in at once, with the email and
                    // password still held in the form.
                    loginUser();
                    
                } else{
                    AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), builderForm.errorsString());
                    // On success the HUD stays up for the login, whose end hides it.
                    AppDelegate.ui().hideHUD();
                }
            }
        });
    }

    public void cancelRegistration() {
        builderForm().finish();
        builderForm.setAdvance(false);
    }
    
    /** Form File **/
    @Override
    public InputStreamReader formFileNameAndPath(){
        return null;
    }

}
