/*
 * Shows one inquiry message with its sender's name, date and text, and lets the user phone or
 * email the sender. setMessage stores the message and calls invalidate. reloadData copies the
 * message into the views bound by inflateView, so those views must exist when it runs. Each action
 * has two touch targets, a text label and an image button, wired to the same call or send method.
 * Calling takes two steps: call opens a confirmation dialog with this controller as listener, and
 * onClick places the call.
 */
package com.renvofen.catalog.ui.accountview.inquiries;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.entities.Message;
import com.renvofen.catalog.ui.CatalogFragment;
import com.renvofen.utilities.DateUtil;

public class InquirieViewController extends CatalogFragment implements DialogInterface.OnClickListener {
    /**
     * Shared instance, created on the first getInstance call; the inquiries list reuses it for
     * every tapped inquiry.
     */
    static private InquirieViewController instance = null;
    static public InquirieViewController getInstance(){
        if (instance == null) {
            instance = new InquirieViewController();
        }
        return instance;
    }

    private TextView inquirieName;
    private TextView inquirieDate;
    private TextView inquirieMessage;
    private TextView callText;
    private ImageButton callButton;
    private TextView emailText;
    private ImageButton submitButton;

    private Message message;
    /**
     * Phone number cached from the message by reloadData; call and onClick read this copy, not the
     * message.
     */
    private String inquiriePhone;

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.inflateView(inflater, container, savedInstanceState);

        inquirieName = (TextView) view.findViewById(R.id.inquirieName);
        inquirieDate = (TextView) view.findViewById(R.id.inquirieDate);
        inquirieMessage = (TextView) view.findViewById(R.id.inquirieMessage);

        callText = (TextView) view.findViewById(R.id.callText);
        callText.setText(AppDelegate.LocalizedString("Call"));
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InquirieViewController.this.call();
            }
        });

        emailText = (TextView) view.findViewById(R.id.emailText);
        emailText.setText(AppDelegate.LocalizedString("Email"));
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InquirieViewController.this.send();
            }
        });

        callButton=(ImageButton)view.findViewById(R.id.callButton);
        callButton.setImageResource(AppDelegate.r("drawable","inquirie_phone_button"));
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InquirieViewController.this.call();
            }
        });

        submitButton=(ImageButton)view.findViewById(R.id.emailButton);
        submitButton.setImageResource(AppDelegate.r("drawable","inquirie_email_button"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InquirieViewController.this.send();
            }
        });
    }

    @Override
    protected int getLayoutId(){
        return R.layout.inquirie_view;
    }

    public boolean hideToolbar(){
        return true;
    }

    @Override
    public void reloadData(){
        inquiriePhone=message.phone();
        inquirieName.setText(message.name());
        inquirieDate.setText(DateUtil.dateTimeString(message.date()));
        inquirieMessage.setText(message.message());
        // A null or empty phone disables the image button and greys the call label. For example,
        // an inquiry with phone "" gives phoneExists false.
        boolean phoneExists=(inquiriePhone!=null)&&(inquiriePhone.length()>0);
        callButton.setEnabled(phoneExists);
        callText.setTextColor(getResources().getColor(phoneExists?R.color.formEnableButtonColor:R.color.formDisableButtonColor));
    }

    public void call(){
        // Nothing is dialled here. The call only starts from onClick when the dialog's positive
        // button is pressed. Label and button ask only while the button is enabled, that is, for an
        // inquiry with a phone number.
        if (callButton.isEnabled()) {
            AppDelegate.popup().confirmDialogWithDelegate(inquiriePhone, AppDelegate.LocalizedString("confirm_phone_call"), this);
        }
    }

    /**
     * Builds a send intent addressed to the message's email and offers it through a chooser. If no
     * app can handle it, an info dialog reports that there is no email client. The analytics event
     * is sent whether or not the chooser opened.
     */
    public void send(){
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{message.email()});
        try {
            startActivity(Intent.createChooser(intent, AppDelegate.LocalizedString("Send Email")));
        }catch (ActivityNotFoundException e){
            AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), AppDelegate.LocalizedString("NoEmailClient"));
        }
        AppDelegate.googleAnalytics().trackEvent("Inquiry", "email", message.email(), null);
    }

    public void setMessage(Message message){
        this.message=message;
        invalidate();
    }

    public void onClick(DialogInterface dialog, int which){
        // Only the positive button acts; any other button value falls through with nothing done.
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Whitespace is removed before the tel: URI is built, so a phone of "030 123 45"
                // dials tel:03012345. The analytics event logs the unstripped number taken from
                // the message.
                intent.setData(Uri.parse("tel:" + inquiriePhone.replaceAll("\\s", "")));
                startActivity(intent);
                AppDelegate.googleAnalytics().trackEvent("Inquiry", "Call", message.phone(), null);
                break;
        }
    }
}
