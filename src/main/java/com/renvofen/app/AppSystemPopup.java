/*
 * Shows simple alert dialogs built on the application object from AppDelegate: an info dialog with
 * one OK button and a confirmation with Yes and No. Button labels are localized with English
 * fallbacks. Clicks go to the listener the caller passes; with a null listener the button just
 * dismisses the dialog.
 */
package com.renvofen.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public class AppSystemPopup implements android.content.DialogInterface.OnClickListener {

    private static AppSystemPopup instance;

    public static AppSystemPopup getInstance() {
        if (instance == null) {
            instance = new AppSystemPopup();
        }
        return instance;
    }

    private AppSystemPopup() {
    }


    public void progressDialogVisible(boolean visible) {
    }

    public void infoDialogWithTitle(String title, String message) {

        // Passes a null listener, so OK only closes the dialog.
        infoDialogWithTitle(title, message, null);
    }


    public void infoDialogWithTitle(final String title, final String message, final OnClickListener delegate) {

        AlertDialog alertDialog = new AlertDialog.Builder(
                AppDelegate.appDelegate()).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, AppDelegate.LocalizedString("ok", "OK"), delegate);
        alertDialog.show();
    }


    public boolean confirmDialogWithDelegate(String title, String message, OnClickListener delegate) {

        AlertDialog alertDialog = new AlertDialog.Builder(
                AppDelegate.appDelegate()).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, AppDelegate.LocalizedString("yes", "Yes"), delegate);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, AppDelegate.LocalizedString("no", "No"), delegate);
        alertDialog.show();
        // Returns true as soon as the dialog is shown; the user's choice arrives later through the
        // listener as BUTTON_POSITIVE or BUTTON_NEGATIVE.
        return true;
    }


    //------------------
    // DIALOG DELEGATE
    //------------------

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                //Yes button clicked
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                //No button clicked
                break;
        }
    }
}
