/*
 * A form POST that also carries a login delegate. This class only builds the request and keeps the
 * delegate; calling the delegate is left to other code.
 */
package com.renvofen.network;

import com.renvofen.utilities.StringUtil;

/**
 * POSTs email and password as a form. The answer is read from content() by whoever handles the
 * request, which then tells the login delegate.
 */
public class NetworkLoginRequest extends NetworkXmlFormRequest {

    /**
     * A null error means the login succeeded.
     */
    public interface NetworkLoginDelegate {
        void handleDidLoginWithError(ServerError error);
    }

    protected NetworkLoginDelegate loginDelegate;

    public NetworkLoginRequest(String url, String email, String password, NetworkLoginDelegate loginDelegate) {
        super(url, null);
        this.loginDelegate = loginDelegate;
        addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        // The body has the form email=...&password=..., with each value passed through
        // StringUtil.urlEncode; the header above marks it as form-encoded.
        setPostString("email=" + StringUtil.urlEncode(email) + "&password=" + StringUtil.urlEncode(password));
    }

    public NetworkLoginDelegate getLoginDelegate() {
        return loginDelegate;
    }
}
