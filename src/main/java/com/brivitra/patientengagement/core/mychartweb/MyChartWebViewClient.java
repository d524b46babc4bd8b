package com.brivitra.patientengagement.core.mychartweb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An abstraction for our WebViewClient that exposes interfaces for callbacks that need to
 * be handled.
 */
class MyChartWebViewClient extends WebViewClient implements DownloadListener {

    private static final String ACTION_KEY = "action";
    private static final String DEFAULT_PAGE = "default.asp";
    private static final String BYE_PAGE = "bye.asp";
    private static final String ACTION_VALUE_LOGOUT = "logout";
    private static final String ERROR_PAGE = "err.asp";
    private static final String MODE_KEY = "mode";
    private static final String MODE_VALUE_ERROR = "error";
    private static final String INSIDE_PAGE = "inside.asp";
    private static final String TOKEN_KEY = "token";
    private static final String LOGIN_PAGE = "login";
    private static final long PAGE_TIMEOUT = 20000; //20 seconds
    private static final String DESTINATION_KEY = "destination";

    private final MyChartWebViewClient.Client _client;
    private Timer _timeoutTimer;

    private String _myChartHost = "";
    private List<String> _allowedHosts = new ArrayList<>();

    MyChartWebViewClient(MyChartWebViewClient.Client client) {
        this._client = client;
    }

    /**
     * Sets the host that represents MyChart.
     *
     * @param myChartHost The URL of MyChart without protocol or path
     */
    void setMyChartHost(final String myChartHost) {
        this._myChartHost = myChartHost;
    }

    /**
     * Sets a list of allowed hosts that we can navigate to without opening an external browser.
     *
     * @param allowedHosts A collection of hosts from mobile config we will allow access to.
     */
    void setAllowedHosts(final Collection<String> allowedHosts) {
        // Replaces the list rather than adding to it. A null collection throws.
        _allowedHosts.clear();
        _allowedHosts.addAll(allowedHosts);
    }

    Set<String> getAllowedHosts() {
        // Returns a copy, so callers cannot change the list, and duplicate hosts collapse into
        // one.
        return new HashSet<>(_allowedHosts);
    }

    /**
     * A predictive method that can tell us if a URI is going to be handled internally, externally, or rejected with this WebViewClient.
     * If you're modifying any of the base handling logic in this class, this needs to be reviewed/reflect changes from previous code!
     * @param uri The end position of a web navigation.
     * @return What kind of web navigation, in terms of web destination, this uri is going to perform on click.
     */
    Destination whereIsThisTakingMe(final Uri uri) {
        // epichttp links are checked first because URLUtil.isNetworkUrl rejects that scheme, so
        // they would otherwise be classed as ExternalApp. The .txt rule comes before the host
        // checks, so even a MyChart .txt link is classed as DisallowedWebsite.
        if (uri.toString().toLowerCase().startsWith("epichttp://")) {
            return Destination.EpicHttp;
        } else if (!URLUtil.isNetworkUrl(uri.toString())) {
            // TEL, MAILTO, etc goes to external app
            return Destination.ExternalApp;
        } else if (uri.toString().toLowerCase().endsWith(".txt")) {
            //Disallow *.txt files from launching
            return Destination.DisallowedWebsite;
        } else if (isMyChartSite(uri)) {
            // Order matters on the MyChart host: an error page wins over a login page, and a login
            // page wins over a PDF.
            if (isMyChartError(uri)) {
                return Destination.Error;
            } else if (isLoginPage(uri)) {
                return Destination.LoginRedirect;
            } else if (isPdf(uri)) {
                return Destination.AllowedPdf;
            } else {
                return Destination.MyChartWebsite;
            }
        } else {
            // isHostInAllowedList also accepts the MyChart host, but that case never reaches this
            // branch.
            if (isHostInAllowedList(uri)) {
                if (isPdf(uri)) {
                    return Destination.AllowedPdf;
                }
                return Destination.OtherAllowedWebsite;
            } else {
                return Destination.DisallowedWebsite;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        // Both overloads funnel into the private Uri version, so old and new WebView callbacks
        // classify links the same way.
        return shouldOverrideUrlLoading(view, Uri.parse(urlString));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        //In order to handle view & pdf download, need to intercept and cancel the load onto webview.
        if(isMyChartSite(request.getUrl()) &&
                request.getUrl().toString().contains("webblobfile.asp?") &&
                contentTypeIsPdf(request.getUrl())){
            // shouldInterceptRequest runs off the UI thread, so stopLoading is posted to the view.
            // The same thread makes the blocking HEAD request in contentTypeIsPdf, and the host
            // and "webblobfile.asp?" checks run before it so only MyChart blob files cost a
            // request.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.stopLoading();
                }
            });
            _client.launchAllowedPdf(request.getUrl());
            // An empty response keeps the WebView from fetching the file itself; the PDF is handed
            // to the client instead.
            return new WebResourceResponse(null, null, new ByteArrayInputStream(new byte[0]));
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * Starts the page timeout timer
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Any earlier timer is cancelled so only the latest page load can fire onTimeout.
        if (_timeoutTimer != null) {
            _timeoutTimer.cancel();
        }
        _timeoutTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so onTimeout is called off the UI thread.
        _timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                _client.onTimeout();
            }
        }, PAGE_TIMEOUT);

        _client.onPageStarted(url);
    }

    /**
     * Cancels the page timeout timer.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        //Cancel the page timeout timer
        if (_timeoutTimer != null) {
            // The cancelled timer is kept rather than nulled; cancelling it again later does
            // nothing.
            _timeoutTimer.cancel();
        }

        Uri uri = Uri.parse(url);
        // Landing on inside.asp with no mode and no action is reported as an error, the same as
        // err.asp. Neither check looks at the host.
        if (isMyChartError(uri) || isMyChartHomePage(uri)) {
            _client.onMyChartError();
        } else {
            _client.onPageFinished(url);
        }
    }

    /**
     * This method is called as soon as the page is about to be drawn
     */
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);

        _client.onPageCommitVisible(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Called for every failed request, subresources included, because the request is not
        // filtered.
        _client.onHttpError();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength){
        //This function is called when we get a download request out of the web view
        //Attempt to verify if its our server
        if (url == null) {
            return;
        }

        // Downloads from hosts other than MyChart are dropped without a callback.
        Uri uri = Uri.parse(url);
        if(uri == null) {
            return;
        }

        if(isMyChartSite(uri)){
            _client.downloadFile(new FileDownloadArgs(uri,
                    userAgent,
                    contentDisposition,
                    mimetype,
                    contentLength));
        }
    }

    /**
     * Enumerates possibilities of a loading destination with this WebViewClient.
     */
    enum Destination {
        /**
         * Any url which points to the actual MyChart website, and is not an error page.
         */
        MyChartWebsite,
        /**
         * Any http url which points us to our allowed list of websites.
         */
        OtherAllowedWebsite,

        /**
         * Any http url which does not point to myChart or the predefined allowed list.
         */
        DisallowedWebsite,

        /**
         * Any pdf url which is allowed to be launched in our ePDF viewer.
         */
        AllowedPdf,

        /**
         * Any pdf url which our pdf viewer cannot display/isn't allowed to navigate to.
         */
        DisallowedPdf,

        /**
         * An application specific URI to launch into an external app.
         */
        ExternalApp,

        /**
         * Any url which signifies we are logging out (or the login page).
         */
        LoginRedirect,

        /**
         * An MyChart server error page.
         */
        Error,
        /**
         * An epichttp:// url.
         */
        EpicHttp,
    }

    private boolean shouldOverrideUrlLoading(WebView view, Uri uri) {
        boolean consumed = false;
        // The destination rewrite happens before classification. A resulting geo: URI is not a
        // network URL, so it is classed as ExternalApp.
        Uri convertedDest = convertDestinationRedirect(uri);
        switch (whereIsThisTakingMe(convertedDest)) {
            case MyChartWebsite:
                consumed = _client.shouldOverrideUrlLoadingInMyChart(convertedDest, true);
                break;
            case OtherAllowedWebsite:
            case EpicHttp:
                consumed = _client.shouldOverrideUrlLoadingInMyChart(convertedDest, false);
                break;
            case AllowedPdf:
                _client.launchAllowedPdf(convertedDest);
                consumed = true;
                break;
            case DisallowedPdf:
            case ExternalApp:
                _client.launchInExternalApp(convertedDest);
                consumed = true;
                break;
            case DisallowedWebsite:
                _client.launchInExternalBrowser(convertedDest);
                consumed = true;
                break;
            case Error:
                _client.onMyChartError();
                consumed = true;
                break;
            case LoginRedirect:
                _client.onMyChartLoginRedirect();
                consumed = true;
                break;
        }
        // Only consumed loads are stopped. Returning false lets the WebView carry on loading the
        // page.
        if (consumed) {
            view.stopLoading();
        }
        return consumed;
    }

    private boolean isLoginPage(final Uri uri) {
        if (!isMyChartSite(uri)) {
            return false;
        }
        // Rules in order: bye.asp or action=logout is always a login redirect. Otherwise any token
        // means it is not one. Otherwise "login" or default.asp is. Example: default.asp?token=x
        // is false and default.asp is true.
        String page = uri.getLastPathSegment();
        if (StringUtils.isNullOrWhiteSpace(page)) {
            return false;
        }
        String token = null;
        String action = null;
        // getQueryParameter throws on opaque URIs such as mailto:, so query values stay null for
        // them.
        if (uri.isHierarchical()) {
            token = uri.getQueryParameter(TOKEN_KEY);
            action = uri.getQueryParameter(ACTION_KEY);
        }
        if (page.equalsIgnoreCase(BYE_PAGE)) {
            return true;
        } else if (ACTION_VALUE_LOGOUT.equalsIgnoreCase(action)) {
            return true;
        } else if (!StringUtils.isNullOrWhiteSpace(token)) {
            return false;
        } else if (page.equalsIgnoreCase(LOGIN_PAGE)) {
            return true;
        } else return page.equalsIgnoreCase(DEFAULT_PAGE);
    }

    private boolean isMyChartError(final Uri uri) {
        String page = uri.getLastPathSegment();
        String mode = null;
        if (uri.isHierarchical()) {
            mode = uri.getQueryParameter(MODE_KEY);
        }
        if (page == null) {
            return false;
        }
        if (page.equalsIgnoreCase(ERROR_PAGE)) {
            return true;
        } else if (page.equalsIgnoreCase(INSIDE_PAGE) && mode != null) {
            // Only the first comma-separated part of mode counts. Example: mode=error,abc is an
            // error, and mode=abc,error is not.
            String[] modeParts = mode.split(",");
            if (modeParts.length > 0 && modeParts[0].equalsIgnoreCase(MODE_VALUE_ERROR)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMyChartHomePage(final Uri uri) {
        String page = uri.getLastPathSegment();
        String mode = null;
        String action = null;
        if (uri.isHierarchical()) {
            mode = uri.getQueryParameter(MODE_KEY);
            action = uri.getQueryParameter(ACTION_KEY);
        }
        if (StringUtils.isNullOrWhiteSpace(page)) {
            return false;
        }
        // Any mode or action value, even an empty one, means this is not the home page.
        return (page.equalsIgnoreCase(INSIDE_PAGE) &&
                mode == null &&
                action == null);
    }

    /**
     * This is a suffix test only, so a .pdf path followed by a query string does not count.
     */
    private boolean isPdf(final Uri uri) {
        return uri.toString().toLowerCase().endsWith(".pdf");
    }

    private boolean isHostInAllowedList(Uri uri) {
        if (isMyChartSite(uri)) {
            return true;
        }

        // A non-MyChart host counts as allowed exactly when the helper returns false for it.
        return !WebUtil.applicationShouldHandleUrlWithAllowedHosts(uri.toString(), _allowedHosts);
    }

    /**
     * Hosts are compared case-insensitively. A null URI or one without a host is never MyChart.
     */
    private boolean isMyChartSite(final Uri uri) {
        if (uri == null) {
            return false;
        }
        if (uri.getHost() == null) {
            return false;
        }
        return uri.getHost().equalsIgnoreCase(_myChartHost);
    }

    /**
     * Attempts to determine if the resource at the given location is a PDF.
     * @param uri The resource location to look at
     * @return true if the resource is a PDF
     */
    private boolean contentTypeIsPdf(Uri uri){
        // Makes a blocking network call, so it must not run on the UI thread. A non-200 status, a
        // missing Content-Type or any exception gives false. A type such as "application/pdf"
        // gives true.
        HttpURLConnection connection = null;
        boolean isPdf = false;
        try{
            URL requestedUrl = new URL(uri.toString());

            connection = (HttpURLConnection)requestedUrl.openConnection();
            connection.setRequestMethod("HEAD");
            connection.connect();
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK &&
                    !StringUtils.isNullOrWhiteSpace(connection.getContentType())){
                isPdf = connection.getContentType().toLowerCase().contains("pdf");
            }
        } catch(Exception e){
            isPdf = false;
        } finally{
            // The connection is disconnected on every path, including failures.
            if(connection != null){
                connection.disconnect();
            }
        }
        return isPdf;
    }

    /**
     * If destination URI is present and pointing to correct MyChart site: Send a URI
     * to application's native maps app
     * @param inputURI URI object to check for destination param
     * @return if that all succeeded: The formed destination URI
     * else: the input URI
     */
    private Uri convertDestinationRedirect(Uri inputURI) {
        //If this is a destination link from a bus time or appointment or anywhere else, pipe you to your native map app.
        if (isMyChartSite(inputURI) && inputURI.getQueryParameterNames().contains(DESTINATION_KEY)) {
            //Links to askfrompatientinitiated keep their destination param and are not converted.
            if (!StringUtils.isNullOrWhiteSpace(inputURI.toString()) && inputURI.toString().toLowerCase().contains("askfrompatientinitiated?destination")) {
                // askfrompatientinitiated links keep their destination parameter and load
                // normally.
                return inputURI;
            }
            // Spaces in the address become '+' before the address is set as the q parameter of a
            // geo: URI. Example: destination=1 Main St gives q built from "1+Main+St".
            String destination = inputURI.getQueryParameter(DESTINATION_KEY);
            if (destination != null) {
                destination = destination.replaceAll(" ", "+");
            }
            return new Uri.Builder().scheme("geo").appendQueryParameter("q", destination).build();
        }
        return inputURI;
    }

    /**
     * Cancel the timeout timer if one exists.
     */
    void stopTimer() {
        if (_timeoutTimer != null) {
            _timeoutTimer.cancel();
            // Nulled so that a later stopTimer or onPageStarted finds no timer to cancel.
            _timeoutTimer = null;
        }
    }

    /**
     * Every callback may be invoked from a WebView or Timer thread as noted above. onTimeout in
     * particular is never called on the UI thread.
     */
    interface Client {
        /**
         * Called when we navigate inside of MyChart
         * @param destination A myChart destination uri which is trusted as a part of MyChart's web environment.
         * @param appOwnsUri  True if the destination targets any URI with a host that is the active MyChart URL Host (not including EpicHttp links).
         *                    <p>
         *                    False if this is another allowed site or an EpicHttp link.
         * @return true if we have handled this URL ourselves.
         */
        boolean shouldOverrideUrlLoadingInMyChart(Uri destination, boolean appOwnsUri);

        /**
         * The destination is a PDF which we are attempting to open in our pdf viewer.
         * @param attemptedToOpenURI The PDF we are opening.
         */
        void launchAllowedPdf(Uri attemptedToOpenURI);

        /**
         * The destination is attempting to be launched into an external application different to this one.
         * @param URI The URI of the external destination.
         */
        void launchInExternalApp(Uri URI);

        /**
         * The destination is to a website that is not a part of our allowed list, so we're opening it in an external browser.
         * @param URI The URI of the external browser destination.
         */
        void launchInExternalBrowser(Uri URI);

        /**
         * The page has experienced an http error.
         */
        void onHttpError();

        /**
         * The page has timed out on load, based on a 20 second timeout on
         * pages not loading.
         */
        void onTimeout();

        /**
         * The page has started to be commited and is visible on screen for the first time.
         * @param url The URL of the requested page.
         */
        void onPageCommitVisible(String url);

        /**
         * The page has finished loading and all of its resources.
         * @param url Of the loaded page
         */
        void onPageFinished(String url);

        /**
         * The page has started loading.
         * @param url The URL of the page being loaded.
         */
        void onPageStarted(String url);

        /**
         * Tell the host activity that a download of a file from mychart is desired
         *
         * @param downloadArgs The arguments we need for this download
         */
        void downloadFile(FileDownloadArgs downloadArgs);

        /**
         * We have at some point either been logged out or have navigated out of
         * the myChart session. This will alert the activity to an issue.
         */
        void onMyChartLoginRedirect();

        /**
         * We are encountering a generic myChart error page or redirect
         */
        void onMyChartError();

    }
}
