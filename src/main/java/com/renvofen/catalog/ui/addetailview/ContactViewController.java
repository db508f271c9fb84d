/*
 * Shows a contact form for one ad and sends it to the server. reloadData fills in the owner's name
 * and a phone number, trying mobile first and then phone, and prefills the sender fields from the
 * logged-in user. Tapping the call button or text opens a confirmation dialog, and a positive
 * answer in onClick dials the stored number and logs the call. send builds a URL-encoded form body
 * and passes this object as the connection delegate, so requestFinished or requestFailed reports
 * the outcome. setInquirieForAd has to supply an ad before call or send, because both read ad
 * without a null check.
 */
package com.renvofen.catalog.ui.addetailview;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.AppSystemConnection;
import com.renvofen.builder.components.phone.PhoneFieldPhone;
import com.renvofen.builder.entities.FieldPhone;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.dao.Ad;
import com.renvofen.catalog.ui.CatalogFragment;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.StringUtil;
import com.renvofen.xmlparser.XmlNodeBase;

public class ContactViewController extends CatalogFragment implements
		AppSystemConnection.AppSystemConnectionDelegate, DialogInterface.OnClickListener {
	/**
	 * Created on the first getInstance call and reused afterwards, so the ad and the form views
	 * carry over from one use to the next.
	 */
	private static ContactViewController instance = null;

	private Ad ad;
	private TextView ownerName;
	/**
	 * Label string built from the ad's mobile or phone field. It is shown in the confirm dialog
	 * and dialed, and null or empty leaves the call controls disabled.
	 */
	String ownerPhone;

	private EditText inquirieTextName;
	private EditText inquirieTextEmail;
	private EditText inquirieTextPhone;
	private EditText inquirieMessage;

	private TextView inquirieEmail;
	private TextView inquirieName;
	private TextView inquiriePhone;
	private TextView callText;
	private TextView submitText;

	private ImageButton callButton;
	private ImageButton submitButton;

	public static ContactViewController getInstance() {
		if (instance == null) {
			instance = new ContactViewController();
		}
		return instance;
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);

		ownerName = (TextView) view.findViewById(R.id.titleField);
		inquirieTextName = (EditText) view.findViewById(R.id.nameField);
		inquirieTextEmail = (EditText) view.findViewById(R.id.emailField);
		inquirieTextPhone = (EditText) view.findViewById(R.id.telephoneField);
		inquirieMessage = (EditText) view.findViewById(R.id.messageField);

		inquirieEmail = (TextView) view.findViewById(R.id.emailLabel);
		inquirieName = (TextView) view.findViewById(R.id.nameLabel);
		inquiriePhone = (TextView) view.findViewById(R.id.telephoneLabel);

		callText = (TextView) view.findViewById(R.id.callText);
		callText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call();

			}
		});

		submitText = (TextView) view.findViewById(R.id.submitText);
		submitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		callButton = (ImageButton) view.findViewById(R.id.callButton);
		callButton.setImageResource(AppDelegate.r("drawable",
				"inquirie_phone_button"));
		callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call();
			}
		});
		
		// On devices that cannot make calls, both call controls are removed from the layout, not
		// just disabled as reloadData would do.
		if (!AppDelegate.properties().canMakeCalls()) {
			callButton.setVisibility(View.GONE);
			callText.setVisibility(View.GONE);
		}

		submitButton = (ImageButton) view.findViewById(R.id.submitButton);
		submitButton.setImageResource(AppDelegate.r("drawable",
				"inquirie_email_button"));
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.contact_view;
	}

	@Override
	public boolean hideToolbar() {
		return true;
	}

	@Override
	public void reloadData() {
		// Cleared first so that a previous ad's number and name do not remain when the new ad
		// lacks those fields.
		ownerPhone = null;
		ownerName.setText(null);

		if (ad != null) {

			XmlNodeBase phoneNode = ad.xmlFieldForID("mobile");
			if (phoneNode != null) {
				FieldPhone field = new PhoneFieldPhone(phoneNode);
				ownerPhone = FieldPhone.valueLabelStringForCountry(
						field.getCallingCode(), field.number());
			}

			// The phone field is used only when mobile is missing or gives an empty label, so an
			// ad with only a phone field gets its number here.
			if (ownerPhone == null || ownerPhone.length() == 0) {
				phoneNode = ad.xmlFieldForID("phone");
				if (phoneNode != null) {
					FieldPhone field = new PhoneFieldPhone(phoneNode);
					ownerPhone = FieldPhone.valueLabelStringForCountry(
							field.getCallingCode(), field.number());
				}
			}

			XmlNodeBase contactNode = ad.xmlFieldForID("contact");
			if (contactNode != null) {
				ownerName.setText(contactNode.getBody());
			}

		}

		// call() checks the button's enabled flag, so a missing number both greys the text and
		// blocks the dial path.
		if (ownerPhone != null && ownerPhone.length() > 0) {
			callButton.setEnabled(true);
			callText.setTextColor(getResources().getColor(
					R.color.formEnableButtonColor));
		} else {
			callButton.setEnabled(false);
			callText.setTextColor(getResources().getColor(
					R.color.formDisableButtonColor));
		}

		inquirieTextName.setHint(AppDelegate.LocalizedString("Type here"));
		inquirieTextEmail.setHint(AppDelegate.LocalizedString("Type here"));
		inquirieTextPhone.setHint(AppDelegate.LocalizedString("Type here"));

		// Each reload overwrites whatever the user typed with the logged-in user's stored values
		// and last contact message.
		inquirieTextName.setText(AppDelegate.appDelegate().loggedInUser()
				.getUser().userFullName());
		inquirieTextEmail.setText(AppDelegate.appDelegate().loggedInUser()
				.getUser().email);
		inquirieTextPhone.setText(AppDelegate.appDelegate().loggedInUser()
				.getUser().phone);
		inquirieMessage.setText(CatalogAppDelegate.appDelegate()
				.loggedInUser().getLastContactMessage());

		inquirieEmail.setText(AppDelegate.LocalizedString("Your email"));
		inquirieName.setText(AppDelegate.LocalizedString("Your name"));
		inquiriePhone.setText(AppDelegate.LocalizedString("Telephone"));

		callText.setText(AppDelegate.LocalizedString("Call"));
		submitText.setText(AppDelegate.LocalizedString("Send"));
	}

	@Override
	public boolean canGoBack() {
		// Hides the soft keyboard before leaving so it does not stay open over the previous
		// screen.
		View focus = getActivity().getCurrentFocus();
		if (focus != null) {
			hiddenKeyboard(focus);
		}
		return super.canGoBack();
	}

	public void call() {
		// The enabled flag set in reloadData means a number exists. callText also calls this
		// method, so the check covers taps on the text as well.
		if (callButton.isEnabled()) {
			AppDelegate.popup().confirmDialogWithDelegate(ownerPhone,
					AppDelegate.LocalizedString("confirm_phone_call"), this);
		}
	}

	public void send() {
		// Fields are joined as key=value pairs separated by '&', for example
		// name=Ann&email=&phone=&message=Hi. A field the user left empty still sends its key with
		// an empty value.
		StringBuffer postMessage = new StringBuffer();

		String inName = inquirieTextName.getText().toString();
		String inEmail = inquirieTextEmail.getText().toString();
		String inPhone = inquirieTextPhone.getText().toString();
		String inMessage = inquirieMessage.getText().toString();

		// Each value is URL-encoded, so an '&', '=' or '+' that the user types stays in its field.
		if (inName != null) {
			postMessage.append("name=");
			postMessage.append(StringUtil.urlEncode(inName));
		}
		if (inEmail != null) {
			if (postMessage.length() > 0)
				postMessage.append("&");
			postMessage.append("email=");
			postMessage.append(StringUtil.urlEncode(inEmail));
		}
		if (inPhone != null) {
			if (postMessage.length() > 0)
				postMessage.append("&");
			postMessage.append("phone=");
			postMessage.append(StringUtil.urlEncode(inPhone));
		}
		if (inMessage != null) {
			if (postMessage.length() > 0)
				postMessage.append("&");
			postMessage.append("message=");
			postMessage.append(StringUtil.urlEncode(inMessage));
		}

		// This controller is the delegate, so the server's reply arrives in requestFinished. The
		// message is saved as the last contact message right away, before any reply comes back.
		CatalogAppDelegate.connection().submitEnquirieForAdID(ad.getAdID(),
				postMessage.toString(), this);
		CatalogAppDelegate.db().setLastContactMessage(inMessage);

		AppDelegate.googleAnalytics().trackEvent("Contact", "email",
				ad.getAdID(), null);

	}

	public void setInquirieForAd(Ad ad) {
		this.ad = ad;
		invalidate();
	}

	/**
	 * Answers the dialog opened by call(). A positive answer strips all whitespace from
	 * ownerPhone, so "+1 555 0100" dials tel:+15550100, and then logs the call to the server and
	 * analytics. A negative answer does nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"
					+ ownerPhone.replaceAll("\\s", "")));
			startActivity(intent);

			CatalogAppDelegate.connection().phoneCallLogForAdID(ad.getAdID(),
					null);
			AppDelegate.googleAnalytics().trackEvent("Contact", "Call",
					ad.getAdID(), null);
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}

	}

	@Override
	public void requestFinished(NetworkRequest req) {
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s",
				req.getResponseStatusCode(), req.getResponseStatusMessage(),
				req.getError());

		// Assumes that every request sent with this delegate is a NetworkXmlRequest. A server
		// error is shown in a dialog and the form stays open.
		ServerError s = ((NetworkXmlRequest) req).errors();
		if (s != null) {
			AppLog.e("CONNECTION", "requestFinished %s", s.toString());
			AppDelegate.popup().infoDialogWithTitle(
					AppDelegate.LocalizedString("Error", "error"),
					s.toString());
		} else {

			XmlNodeBase form = ((NetworkXmlRequest) req).content()
					.getSubnodeByName("contact");
			// A message_delivery entry of "fail" shows its text and keeps the form open for
			// another try. With no fail entry, an "ok" entry's text is shown, and the fragment is
			// popped whether or not an ok entry exists.
			XmlNodeBase item = form.getSubnodeByAttributeValue(
					"message_delivery", "fail", 0);
			if (item != null) {
				AppDelegate.popup().infoDialogWithTitle(
						AppDelegate.LocalizedString("Error"), item.getBody());
			} else {
				item = form.getSubnodeByAttributeValue(
						"message_delivery", "ok", 0);
				if (item != null) {
					AppDelegate.popup().infoDialogWithTitle(
							AppDelegate.LocalizedString("thank_you"),
							item.getBody());
				}

				AppDelegate.ui().popAppFragment(true);
			}
		}

	}

	@Override
	public void requestFailed(NetworkRequest req, int errorCode) {
		AppLog.d("CONNECTION",
				"requestFailed StatusCode: %d StatusMessage: %s ErrorCode: %s",
				req.getResponseStatusCode(), req.getResponseStatusMessage(),
				req.getError());
		// Any failure returns to the root fragment before showing the dialog, whereas a successful
		// reply pops only this one fragment.
		CatalogAppDelegate.ui().popToRootAppFragment(true);

		switch (errorCode) {
		case NetworkRequest.kNetworkRequestErrorCodeConnection:
			AppDelegate.popup().infoDialogWithTitle(
					AppDelegate.LocalizedString("no_connection"),
					AppDelegate.LocalizedString("check_connection"));
			break;
		case NetworkRequest.kNetworkRequestErrorCodeTimeOut:
			AppDelegate.popup().infoDialogWithTitle(
					AppDelegate.LocalizedString("time_out"),
					AppDelegate.LocalizedString("try_again"));

			AppDelegate.googleAnalytics().trackEvent("Warnings", "TimeOut",
					this.getClass().getName(), null);
			break;
		default:
			AppDelegate.popup().infoDialogWithTitle(
					AppDelegate.LocalizedString("Error"), req.getError());

			AppDelegate.googleAnalytics().trackEvent("Error", "Connection",
					this.getClass().getName(), (long) errorCode);
			break;
		}

	}

	/**
	 * The XML parsing callbacks of the delegate interface are not used here, and each returns 0.
	 */
	@Override
	public int handleXmlNodeCreate(XmlNodeBase parent, boolean mustMerge) {
		return 0;
	}

	@Override
	public int handleXmlNodeFinish(XmlNodeBase node) {
		return 0;
	}

	@Override
	public int handleXmlSubnodeCreate(XmlNodeBase node, XmlNodeBase subnode) {
		return 0;
	}

	@Override
	public int handleXmlSubnodeFinish(XmlNodeBase node, XmlNodeBase subnode) {
		return 0;
	}

}
