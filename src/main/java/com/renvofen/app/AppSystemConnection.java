/*
 * The app's single network front. syncLogin sends the sync request, with the stored sync time, on
 * one serial queue and makes this object the XML handler. The "methods" element gets a handler
 * that queues one file download per listed method, and the end of the sync element stores the
 * root's server time. Each finished queue request comes back to queueRequestFetchComplete, which
 * raises the matching reload flag on AppDelegate. Account, form and download calls go through
 * startRequest, which adds the login and device headers, sets the delegate and starts the request
 * asynchronously. Cached files are read from the application path first and from the bundled
 * assets second.
 */
package com.renvofen.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvofen.app.dao.User;
import com.renvofen.network.ConnectionEngineQueue;
import com.renvofen.network.NetworkFileRequest;
import com.renvofen.network.NetworkLoginRequest;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.network.NetworkXmlFormRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.StringUtil;
import com.renvofen.xmlparser.XmlNodeBase;
import com.renvofen.xmlparser.XmlNodeHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Talks to the catalog server: builds the request URLs and headers, runs the periodic sync and
 * the account requests, and finds the cached files the sync downloads. As the handler of the
 * sync answer it queues one file request for each method the server lists.
 */
public class AppSystemConnection extends XmlNodeHandler.XmlNodeHandlerClass implements ConnectionEngineQueue.ConnectionEngineQueueDelegate {

    /**
     * A request delegate that is also the handler of the XML answer.
     */
    public interface AppSystemConnectionDelegate extends NetworkRequestDelegate, XmlNodeHandler {

        /**
         * Adapter with empty callbacks, so callers override only what they need.
         */
        public static class AppSystemConnectionDelegateClass extends XmlNodeHandler.XmlNodeHandlerClass implements AppSystemConnectionDelegate {

            public void requestFinished(NetworkRequest request) {
            }

            /**
             * Logs the request's error text and nothing more; a subclass overrides this to react.
             */
            public void requestFailed(NetworkRequest request, int errorCode) {
                AppLog.d("CONNECTION", "requestFailed (" + request.getRequestIdentifier() + ") ErrorCode: " + request.getError());
            }
        }
    }

    /**
     * Method names. The sync ones are also the identifiers of their file requests.
     */
    protected final static String kSyncCall = "sync";
    protected final static String kLanguageCall = "language";
    protected final static String kLanguagesCall = "languages";
    protected final static String kLoginCall = "login";
    protected final static String kLogoutCall = "logout";
    protected final static String kRegistrationCall = "registration";
    protected final static String kPasswordCall = "password";
    protected final static String kRegisterDeviceCall = "registerdevice";

    /**
     * Names in the server answers: the sync root carries servertime, and "methods" lists entries
     * with a name. The login answer has a login element with token and servertime attributes and a
     * user child.
     */
    protected final static String kXmlNodeMethodsElement = "methods";
    protected final static String kXmlNodeMethodNameAttribute = "name";
    protected final static String kXmlNodeServerTimeAttribute = "servertime";
    protected final static String kXmlNodeLoginElement = "login";
    protected final static String kXmlNodeLoginTokenAttribute = "token";
    protected final static String kXmlNodeUserElement = "user";

    protected static AppSystemConnection instance = null;
    /**
     * Created and started on first use by syncQueue.
     */
    protected ConnectionEngineQueue syncNetworkQueue = null;

    /**
     * Reached only through AppDelegate.connectionInstance(), so a subclass can take the shared
     * slot first.
     */
    public static AppSystemConnection getInstance() {
        if (instance == null)
            instance = new AppSystemConnection();
        return instance;
    }

    /**
     * Protected, so only subclasses and package code can construct one.
     */
    protected AppSystemConnection() {
    }

    /**
     * The server setting, the current language and the method, e.g.
     * "http://127.0.0.1:8080/api?lang=en&method=sync". Callers append "&name=value".
     */
    public String buildUrlForMethod(String method) {
        // The server and language are read at each call, so a language change alters every URL
        // built after it.
        return AppDelegate.settings().serverUrl() + "/api?lang=" + AppDelegate.language().getCurrentLanguage() + "&method=" + method;
    }

    /**
     * The server knows the user by X-Token (empty for the guest) and the installation by
     * X-Device.
     */
    public void setHeaderForRequest(NetworkRequest request) {
        // The values are copied when the header is added, so a request built before a login change
        // keeps the old token; the guest sends an empty token.
        request.addRequestHeader("X-Token", AppDelegate.appDelegate().loggedInUser().getUserPassToken());
        request.addRequestHeader("X-Device", AppDelegate.properties().getPhoneKeyAsString());
    }

    /**
     * A reader for the file the sync saved in the application path, else for the asset of the
     * same name, else null.
     */
    public InputStreamReader buildFileNameAndPath(String fileName) {
        InputStreamReader reader = null;
        File file = StringUtil.appendPathComponent(AppDelegate.properties().getApplicationPath(), fileName);
        try {
            // A downloaded copy wins over the bundled asset, so a sync replaces the files the app
            // shipped with.
            if (file.exists())
                reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            else
                reader = new InputStreamReader(AppDelegate.appDelegate().getAssets().open(fileName), "UTF-8");
        } catch (IOException e) {
            AppLog.w("CONNECTION", "No file " + fileName);
        }
        return reader;
    }

    /**
     * The translations of the current language.
     */
    public String languageFileName() {
        // For example, language "en" gives "language_en.xml"; the name follows the current
        // language, so each language has its own cached file.
        return kLanguageCall + "_" + AppDelegate.language().getCurrentLanguage() + ".xml";
    }

    public InputStreamReader languageFileNameAndPath() {
        return buildFileNameAndPath(languageFileName());
    }

    /**
     * The list of the languages the server offers.
     */
    public String languagesFileName() {
        // For example, "languages_en.xml"; this name also follows the current language.
        return kLanguagesCall + "_" + AppDelegate.language().getCurrentLanguage() + ".xml";
    }

    public InputStreamReader languagesFileNameAndPath() {
        return buildFileNameAndPath(languagesFileName());
    }

    /**
     * Appended to the sync URL when not null.
     */
    public String syncParameters() {
        // The base adds nothing; a subclass returns "name=value" pairs to send extra sync values.
        return null;
    }

    /**
     * Runs the sync request and then the file requests its answer queues, one after the other.
     * Each one that completes comes back to queueRequestFetchComplete.
     */
    public ConnectionEngineQueue syncQueue() {
        // Created and started once; every later call returns the same queue, with this object as
        // its delegate.
        if (syncNetworkQueue == null) {
            syncNetworkQueue = new ConnectionEngineQueue();
            syncNetworkQueue.queueID = "syncNetworkQueue";
            syncNetworkQueue.setDelegate(this);
            syncNetworkQueue.start();
        }
        return syncNetworkQueue;
    }

    /**
     * Asks the server what changed since the last sync time of the current language.
     */
    public void syncLogin() {
        // The stored sync time goes into the query string, so it is URL-encoded.
        String url = buildUrlForMethod(kSyncCall) + "&time=" + StringUtil.urlEncode(AppDelegate.db().syncTime());
        String parameters = syncParameters();
        if (parameters != null)
            url += "&" + parameters;

        // This object handles the answer's XML, through handleXmlSubnodeCreate and
        // handleXmlNodeFinish below.
        NetworkXmlRequest request = new NetworkXmlRequest(url, this);
        setHeaderForRequest(request);
        request.setIdentifier(kSyncCall);
        syncQueue().addOperation(request);
    }

    /**
     * Queues the download of one file the sync answer lists.
     */
    protected int methodsXmlSubnodeFinish(XmlNodeBase parentNode, XmlNodeBase node) {
        String methodName = node.getAttribute(kXmlNodeMethodNameAttribute);

        // Queued behind the sync request on the same queue; the file name uses the language that
        // is current now.
        if (kLanguageCall.equals(methodName))
            syncQueue().addOperation(syncFileRequest(kLanguageCall, languageFileName()));
        else if (kLanguagesCall.equals(methodName))
            syncQueue().addOperation(syncFileRequest(kLanguagesCall, languagesFileName()));
        else
            AppLog.w("SYNCTHREAD", "Sync unknown method " + methodName);

        return 0;
    }

    protected NetworkRequest syncFileRequest(String method, String fileName) {
        // Saved under fileName in the application path, the first place buildFileNameAndPath
        // looks; the identifier lets queueRequestFetchComplete pick the flag.
        NetworkFileRequest request = NetworkFileRequest.createFileRequest(buildUrlForMethod(method), fileName, AppDelegate.properties().getApplicationPath());
        setHeaderForRequest(request);
        request.setIdentifier(method);
        return request;
    }

    /**
     * A downloaded file raises the flag that reloads its data; a failed request is only logged.
     */
    public void queueRequestFetchComplete(NetworkRequest request) {
        String identifier = request.getRequestIdentifier();

        // A status other than OK raises no flag, so the old cached file stays in use. EAppLanguage
        // reloads the texts and EAppLanguages reloads the list of languages, both through
        // updateAppWithFlags.
        if (request.getResponseStatusCode() != NetworkRequest.kNetworkRequestStatusCodeOk)
            AppLog.w("SYNCTHREAD", "FAILED - " + identifier + " " + request.getError());
        else if (kLanguageCall.equals(identifier))
            AppDelegate.appDelegate().updateAppWithFlags(AppDelegate.TAppSyncFlags.EAppLanguage.value());
        else if (kLanguagesCall.equals(identifier))
            AppDelegate.appDelegate().updateAppWithFlags(AppDelegate.TAppSyncFlags.EAppLanguages.value());
        else
            AppLog.w("SYNCTHREAD", "Unknown request " + identifier);
    }

    /**
     * Handler of the sync answer's elements below the root: each method entry in "methods" is
     * handed to methodsXmlSubnodeFinish.
     */
    @Override
    public int handleXmlSubnodeCreate(XmlNodeBase parentNode, XmlNodeBase node) {
        // Only the "methods" element gets a handler here; other elements get none.
        if (node.getName().equals(kXmlNodeMethodsElement)) {
            node.setHandler(new XmlNodeHandler.XmlNodeHandlerClass() {
                @Override
                public int handleXmlSubnodeFinish(XmlNodeBase parentNode, XmlNodeBase node) {
                    // Called as each method entry finishes, so its name attribute has already been
                    // parsed.
                    return methodsXmlSubnodeFinish(parentNode, node);
                }
            });
        }
        return 0;
    }

    /**
     * Once the sync element has ended, the root's server time is the next sync time.
     */
    @Override
    public int handleXmlNodeFinish(XmlNodeBase node) {
        // The server time sits on the parent element. When it is missing, the stored time stays,
        // and the next sync asks from that time again.
        String serverTime = node.getParent().getAttribute(kXmlNodeServerTimeAttribute);
        if (serverTime != null)
            AppDelegate.db().setSyncTime(serverTime);
        return 0;
    }

    /**
     * Syncs when the device is online.
     */
    public boolean connectedToNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppDelegate.appDelegate().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, which counts as offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        if (connected)
            syncLogin();
        return connected;
    }

    /**
     * Downloads into the application path, where AppSystemUI.imageName(String) reads it.
     */
    public NetworkRequest updateImageFromUrl(String url, String imageName, NetworkRequestDelegate delegate) {
        return startRequest(NetworkFileRequest.createFileRequest(url, imageName, AppDelegate.properties().getApplicationPath()), delegate);
    }

    /**
     * Downloads into the temporary path, where AppSystemUI.imageFromAppTemporaryPathNamed reads it.
     */
    public NetworkRequest getTemporaryFileFromUrl(String url, String fileName, NetworkRequestDelegate delegate) {
        return startRequest(NetworkFileRequest.createFileRequest(url, fileName, AppDelegate.properties().getApplicationTemporaryPath()), delegate);
    }

    /**
     * On success the user is stored and logged in before the delegate hears a null error. A
     * server or connection error goes to the delegate, which may be null.
     */
    public NetworkRequest loginUserEmail(String email, String password, final NetworkLoginRequest.NetworkLoginDelegate delegate) {
        AppLog.d("CONNECTION", "loginUserEmail:" + email);

        final NetworkLoginRequest request = new NetworkLoginRequest(buildUrlForMethod(kLoginCall), email, password, delegate);
        return startRequest(request, new NetworkRequestDelegate() {
            public void requestFinished(NetworkRequest networkRequest) {
                // No server error means the answer holds the login element read below.
                ServerError error = request.errors();
                if (error == null) {
                    XmlNodeBase login = request.content().getSubnodeByName(kXmlNodeLoginElement);
                    User user = new User(login.getSubnodeByName(kXmlNodeUserElement));
                    // Stored through loginForUser, so a subclass's login type is what gets saved;
                    // the save and db().login() both finish before the delegate hears.
                    AppDelegate.db().saveLogin(AppDelegate.appDelegate().loginForUser(user,
                            login.getAttribute(kXmlNodeLoginTokenAttribute), login.getAttribute(kXmlNodeServerTimeAttribute)));
                    AppDelegate.db().login();
                }
                if (delegate != null)
                    delegate.handleDidLoginWithError(error);
            }

            public void requestFailed(NetworkRequest networkRequest, int errorCode) {
                // A transport failure becomes a ServerError named after the login method, so the
                // delegate sees one error type for both kinds of failure.
                ServerError error = new ServerError();
                error.code = errorCode;
                error.method = kLoginCall;
                error.details = networkRequest.getError();
                if (delegate != null)
                    delegate.handleDidLoginWithError(error);
            }
        });
    }

    /**
     * Tells the server, while the token is still in the headers, that the user leaves.
     */
    public NetworkRequest logout() {
        // No delegate is set, so the answer is never read.
        return startRequest(new NetworkXmlRequest(buildUrlForMethod(kLogoutCall)), null);
    }

    /**
     * formValues holds every field of the registration form, email and password among them.
     */
    public NetworkRequest submitRegisterFormUserEmail(String email, String password, String formValues, AppSystemConnectionDelegate delegate) {
        AppLog.d("CONNECTION", "submitRegisterFormUserEmail:" + email);
        // The email is only logged here; the server gets it from formValues in the POST body.
        return submitFormWithUrl(buildUrlForMethod(kRegistrationCall), formValues, "POST", delegate);
    }

    /**
     * The email must already be URL-encoded.
     */
    public NetworkRequest forgotPasswordForEmail(String email, AppSystemConnectionDelegate delegate) {
        return startRequest(new NetworkXmlRequest(buildUrlForMethod(kPasswordCall) + "&email=" + email, delegate), delegate);
    }

    /**
     * Sends form values to a form's action: a full URL as it is, else a method name. GET appends
     * the values to the URL, POST sends them form-encoded.
     */
    public NetworkRequest submitFormWithUrl(String action, String values, String method, AppSystemConnectionDelegate delegate) {
        // A full URL is anything starting with "http", which includes https; any other action,
        // such as "contact", becomes that method's URL.
        String url = action.startsWith("http") ? action : buildUrlForMethod(action);
        AppLog.d("CONNECTION", "submitFormWithUrl:" + url + " " + method);

        // Any method other than POST, in any letter case, is sent as GET; the values follow "&"
        // because a built URL already has a query.
        if (!"POST".equalsIgnoreCase(method))
            return startRequest(new NetworkXmlRequest(url + "&" + values, delegate), delegate);

        NetworkXmlFormRequest request = new NetworkXmlFormRequest(url, delegate);
        // The body goes out form-encoded, so values must already be name=value pairs joined by &.
        request.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setPostString(values);
        return startRequest(request, delegate);
    }

    /**
     * The answer's device ID reaches the delegate.
     */
    public NetworkRequest registerPushNotification(String token, NetworkRequestDelegate delegate) {
        // The token goes into the query string, so it is URL-encoded.
        return startRequest(new NetworkXmlRequest(buildUrlForMethod(kRegisterDeviceCall) + "&token=" + StringUtil.urlEncode(token)), delegate);
    }

    /**
     * Every call through here carries the current X-Token and X-Device headers; the request is
     * returned so the caller can keep hold of it while it runs.
     */
    protected NetworkRequest startRequest(NetworkRequest request, NetworkRequestDelegate delegate) {
        setHeaderForRequest(request);
        request.setDelegate(delegate);
        request.startAsynchronous();
        return request;
    }
}
