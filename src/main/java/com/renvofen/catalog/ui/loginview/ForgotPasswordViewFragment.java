/*
 * Password-recovery screen: it shows localized texts and an email field, and its send button asks
 * the catalog connection for a recovery email, with this fragment receiving the result. On success
 * it hides the keyboard, shows any response text from the server and pops itself; on a
 * server-reported error it shows the error and stays open. On a failed request it returns to the
 * root fragment and shows a message chosen by error code. The XML parsing callbacks do no work and
 * return 0.
 */
package com.renvofen.catalog.ui.loginview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemConnection;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.ui.CatalogFragment;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.StringUtil;
import com.renvofen.xmlparser.XmlNodeBase;

public class ForgotPasswordViewFragment extends CatalogFragment implements View.OnClickListener, AppSystemConnection.AppSystemConnectionDelegate
{
	private static ForgotPasswordViewFragment instance = null;
	
	TextView title;
	TextView message;
	TextView emailLabel;
	EditText emailField;
	Button sendButton;
	
	/**
	 * Lazily creates a single shared fragment that every later call returns.
	 */
	public static ForgotPasswordViewFragment getInstance()
	{
		if(instance == null)
			instance = new ForgotPasswordViewFragment();
		return instance;
	}
	
	@Override protected int getLayoutId()
	{
		return R.layout.forgot_password_view;	}

	@Override
	public boolean hideToolbar()
	{
		return true;
	}

	/**
	 * Each view is looked up and filled only when the layout has it, so a layout lacking one
	 * simply skips it.
	 */
	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.inflateView(inflater, container, savedInstanceState);
		
		title = (TextView) view.findViewById(R.id.titleField);
		if(title != null)
			title.setText(AppDelegate.LocalizedString("forgot_password"));
		
		message = (TextView) view.findViewById(R.id.messageField);
		if(message != null)
			message.setText(AppDelegate.LocalizedString("password_recovery_info"));
		
		emailLabel = (TextView) view.findViewById(R.id.emailLabel);
		if(emailLabel!=null)
			emailLabel.setText(AppDelegate.LocalizedString("Your email"));
		emailField = (EditText) view.findViewById(R.id.emailField);
		if(emailField != null)
			emailField.setHint(AppDelegate.LocalizedString("Type here"));
		
		sendButton = (Button) view.findViewById(R.id.sendButton);
		if(sendButton != null)
		{
			sendButton.setBackgroundResource(AppDelegate.r("drawable", "button"));
			sendButton.setOnClickListener(this);
			sendButton.setText(AppDelegate.LocalizedString("request_password"));
		}
	}

	/**
	 * Hides the keyboard for the email field before the inherited back check decides.
	 */
	@Override
	public boolean canGoBack()
	{
		hiddenKeyboard(emailField);
		return super.canGoBack();
	}
	
	/**
	 * The typed email is URL-encoded before sending, and that encoded form is also what the
	 * analytics event records.
	 */
	@Override
	public void onClick(View v)
	{
		String email = StringUtil.urlEncode(emailField.getText().toString());
		CatalogAppDelegate.connection().forgotPasswordForEmail(email, this);
		
		//tracking
		AppDelegate.googleAnalytics().trackEvent("ForgotPassword", "request", email, null);
	}

	/**
	 * Server-reported errors, read from the XML request's parsed errors, take priority: the error
	 * dialog shows and the screen stays open for another try.
	 */
	@Override
	public void requestFinished(NetworkRequest request)
	{
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(),request.getResponseStatusMessage(),request.getError());

		ServerError serverError = ((NetworkXmlRequest)request).errors();
		if(serverError != null)
		{
			AppLog.e("CONNECTION", "requestFinished %s", serverError.toString());
			AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error", "error"), serverError.toString());
		}
		else
		{
			hiddenKeyboard(emailField);
			
			// Reads the body of the response node nested in the password node of the reply; with
			// no response node no dialog shows, but the screen still closes.
			XmlNodeBase response = ((NetworkXmlRequest)request).content().getSubnodeByName("password").getSubnodeByName("response");
			if(response!=null)
			{
				AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("check_inbox"), response.getBody());
			}
			
			// Leaves the screen after any success, whether or not a response text was shown.
			AppDelegate.ui().popAppFragment(false);
		}
	}

	/**
	 * Unlike a server-reported error, a transport failure first pops back to the root fragment and
	 * only then shows a dialog.
	 */
	@Override
	public void requestFailed(NetworkRequest request, int errorCode)
	{
		AppLog.d("CONNECTION", "requestFailed StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(),request.getResponseStatusMessage(),request.getError());

		CatalogAppDelegate.ui().popToRootAppFragment(true);

		// Connection errors only show a notice; time-outs and all other codes are also reported to
		// analytics, the latter with the error code as the event value.
		switch (errorCode)
		{
			// no network connection
			case NetworkRequest.kNetworkRequestErrorCodeConnection:
				AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("no_connection"), AppDelegate.LocalizedString("check_connection"));
				break;
			// request timed out
			case NetworkRequest.kNetworkRequestErrorCodeTimeOut:
				AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("time_out"), AppDelegate.LocalizedString("try_again"));
				AppDelegate.googleAnalytics().trackEvent("Warnings", "TimeOut", getClass().getName(), null);
				break;
			default:
				AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), request.getError());
				AppDelegate.googleAnalytics().trackEvent("Error", "Connection", getClass().getName(), (long)errorCode);
				break;
		}
	}

	/**
	 * The four XML parse hooks below do no custom handling and each returns 0.
	 */
	@Override
	public int handleXmlSubnodeCreate(XmlNodeBase parent, XmlNodeBase node)
	{
		return 0;
	}

	@Override
	public int handleXmlSubnodeFinish(XmlNodeBase parent, XmlNodeBase node)
	{
		return 0;
	}

	@Override
	public int handleXmlNodeCreate(XmlNodeBase node, boolean nameValid)
	{
		return 0;
	}

	@Override
	public int handleXmlNodeFinish(XmlNodeBase node)
	{
		return 0;
	}
}
