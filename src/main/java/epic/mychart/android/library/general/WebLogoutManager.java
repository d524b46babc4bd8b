package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.utilities.StringHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performs a web log out using the saved cookies.
 */
public class WebLogoutManager {
    /**
     * Every saveCookies call replaces this, and it is cleared once the logout redirect is seen.
     * The pending URL and the logging-out flag live on the instance and go with it.
     */
    private static WebLogoutManager instance;

    private WebView webView;

    private Map<String, String> cookies = new HashMap<>();
    private String baseUrl;
    private WeakReference<LogoutListener> listener;
    /**
     * Never reset on this instance. Only a new or null instance allows another logout.
     */
    private boolean loggingOut = false;
    private String pendingUrl;

    private WebLogoutManager() {
    }

    /**
     * Does nothing when no logout state exists. The value is lost when the instance is replaced or
     * cleared.
     */
    public static void setPendingUrl(String url) {
        if (instance == null) {
            return;
        }

        instance.assignPendingUrl(url);
    }

    public static String getPendingUrl() {
        if (instance == null) {
            return null;
        }

        return instance.readPendingUrl();
    }

    private void assignPendingUrl(String url) {
        pendingUrl = url;
    }

    private String readPendingUrl() {
        return pendingUrl;
    }

    /**
     * Saves the cookie.
     *
     * @param cookieUrls        A list of URLs to get cookies from.
     * @param defaultUrl        The default URL to get cookies from.
     * @param baseUrl           The basae URL that will be used to perform the log-out.
     */
    public static void saveCookies(@NonNull List<String> cookieUrls, @NonNull String defaultUrl, @NonNull String baseUrl) {
        // Any earlier instance is dropped here, including its pending URL and its logging-out
        // flag.
        instance = new WebLogoutManager();

        CookieManager cookieManager = CookieManager.getInstance();
        instance.cookies.clear();

        for (String url : cookieUrls) {
            String cookie = cookieManager.getCookie(url);

            //If the URL doesn't have any cookies, don't add it.
            if (cookie == null) {
                continue;
            }
            instance.cookies.put(url, cookie);
        }

        //Save the cookies for the default URL.
        String cookie = cookieManager.getCookie(defaultUrl);
        // Stored last, so it overwrites any entry for the same URL from the list above.
        instance.cookies.put(defaultUrl, cookie);
        instance.baseUrl = baseUrl;
    }

    /**
     * Begins the web log out with the saved cookies.
     */
    public static void logout(Context context, final LogoutListener logoutListener, boolean isLastPerson) {
        // A second call while a logout is in flight completes at once instead of starting another
        // WebView.
        if (instance == null || instance.loggingOut) {
            // Nothing to do here, so report completion right away.
            if (logoutListener != null) {
                logoutListener.onLogoutComplete();
            }

            return;
        }

        instance.loggingOut = true;
        instance.startLogout(context, logoutListener, isLastPerson);
    }

    /**
     * @return Whether or not there are cookies to log out with.
     */
    public static boolean hasCookies() {
        // After saveCookies the map always holds the default URL entry, so this mostly depends on
        // baseUrl being set.
        return instance != null && !StringUtils.isNullOrWhiteSpace(instance.baseUrl) && instance.cookies.size() > 0;
    }

    /**
     * Loads the log out URL with the current set of cookies.  Once the log out redirect is reached,
     * the listener will be notified.
     */
    private void startLogout(Context context, LogoutListener logoutListener, boolean isLast) {
        if (logoutListener != null) {
            // Held weakly and used only by the no-base-URL path. The redirect path below calls the
            // captured listener directly.
            listener = new WeakReference<>(logoutListener);
        }

        //If we don't have a base Url, just broadcast complete.
        if (StringUtils.isNullOrWhiteSpace(baseUrl)) {
            notifyListener();
            return;
        }

        // Cookies must be restored before loadUrl so the logout request carries the saved session.
        // A stored "a=1; b=2" string is split into one setCookie call per pair.
        CookieManager cookieManager = CookieManager.getInstance();
        //Put back the saved cookies.
        for (String urlKey : cookies.keySet()) {
            String savedCookieString = cookies.get(urlKey);
            if (savedCookieString == null) {
                continue;
            }
            String[] savedCookies = savedCookieString.split(";");
            for (String savedCookie : savedCookies) {
                cookieManager.setCookie(urlKey, savedCookie);
            }
        }

        //Start up the web View to perform log out.
        WebView nonNullWebView = new WebView(context);
        // The field keeps a reference to the WebView until the logout finishes.
        this.webView = nonNullWebView;
        WebSettings settings = nonNullWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The logout request must not be served from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        nonNullWebView.setWebChromeClient(new WebChromeClient());
        nonNullWebView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        if (request.isForMainFrame()) {
                            finishLogout(view);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        if (request.isForMainFrame()) {
                            finishLogout(view);
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                        super.onPageStarted(view, url, facIcon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Completion is detected by a redirect such as
                        // ".../default.asp?action=logout", with the path and parameter matched
                        // case-insensitively. This callback isn't invoked for the loadUrl call
                        // itself.
                        if (isLogoutRedirect(request.getUrl())) {
                            finishLogout(view);
                        }
                        // Returning the default result lets the WebView keep loading. Only
                        // detection happens here.
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    private boolean finished;

                    private void finishLogout(WebView view) {
                        if (finished) {
                            return;
                        }
                        finished = true;

                        //Notify our listener.
                        if (logoutListener != null) {
                            logoutListener.onLogoutComplete();
                        }

                        //Clear the singleton.
                        instance = null;
                        WebLogoutManager.this.webView = null;
                        view.post(view::destroy);
                    }

                    private boolean isLogoutRedirect(Uri url) {
                        String path = url.getLastPathSegment();
                        if (StringHelper.isNullOrEmpty((CharSequence) path)) {
                            return false;
                        }

                        String action = url.getQueryParameter("action");
                        return path.equalsIgnoreCase("default.asp") && "logout".equalsIgnoreCase(action);
                    }
                }
        );

        String url = isLast ? baseUrl + "/Home/Logout" : baseUrl + "/Authentication/SAML/Logout";

        nonNullWebView.loadUrl(url);

    }

    private void notifyListener() {
        if (listener != null) {
            LogoutListener logoutListener = listener.get();
            if (logoutListener != null) {
                logoutListener.onLogoutComplete();
            }
        }
    }

    public interface LogoutListener {
        void onLogoutComplete();
    }
}
