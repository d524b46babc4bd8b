/*
 * Shows a URL in a WebView with JavaScript and zoom on, with a progress bar driven by
 * DhWebViewClient and DhWebChromeClient and toolbar text pushed to the host activity. newInstance
 * stores the params in the arguments, and onCreate validates them. onCreateView wires the web view
 * to the provider from DhWebViewSingleton. onActivityCreated either loads the URL, adding provider
 * headers for whitelisted URLs, or restores the saved page state. The host must implement
 * DhBaseActionListener, and the provider must be set in the singleton before the first load.
 */
package com.ixlato.lib.webview;

import com.ixlato.lib.webview.R;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.DhBaseActionListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;

public class DhWebViewFragment extends Fragment {

    public static final String TAG = "DhWebViewFragment";

    static final String EXTRA_PARAMS = "extra_params";

    private WebView mWebView;

    private DhWebViewParams mParams;

    private DhBaseActionListener mBaseActionListener;

    private DhWebViewSingleton.Provider mProvider;

    public static DhWebViewFragment newInstance(DhWebViewParams params) {

        Bundle args = new Bundle();

        args.putParcelable(EXTRA_PARAMS, params);

        DhWebViewFragment webViewFragment = new DhWebViewFragment();

        webViewFragment.setArguments(args);

        return webViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle args = getArguments();

        if (args != null) {
            mParams = args.getParcelable(EXTRA_PARAMS);
        }

        // Validation runs before super.onCreate, so a fragment with no params or an empty URL
        // fails as soon as it is created, before any view work.
        if (mParams == null || TextUtils.isEmpty(mParams.getUrl())) {
            throw new IllegalArgumentException("Error need a url passed in using extra_url, mParams==" + mParams);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast ties the fragment to hosts that implement DhBaseActionListener; any other host
        // throws ClassCastException here.
        mBaseActionListener = (DhBaseActionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mBaseActionListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dh_webview_view, container, false);

        mWebView = (WebView) view.findViewById(R.id.dhWebviewViewWebView);

        SmoothProgressBar progressBar = (SmoothProgressBar) view.findViewById(R.id.dhWebviewViewProgressBar);

        Context context = getContext();

        // Only session cookies are removed and persistent cookies stay; the null callback means
        // the result is not observed.
        if (mParams.getClearSessions()) {
            CookieManager.getInstance().removeSessionCookies(null);
        }

        // The provider is read on each view creation and shared with the web view client; it is
        // checked for null only in onActivityCreated.
        mProvider = DhWebViewSingleton.INSTANCE.getProvider();

        mWebView.setWebViewClient(new DhWebViewClient(context, progressBar, mProvider));

        WebSettings webSettings = mWebView.getSettings();

        // allow javascript
        webSettings.setJavaScriptEnabled(true);

        // set the zoom on
        webSettings.setSupportZoom(true);

        mWebView.setWebChromeClient(new DhWebChromeClient(progressBar));

        mBaseActionListener.showSubtitle(mParams.getSubTitle() != null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null state means a first creation, so the URL is loaded; otherwise the page history
        // saved in onSaveInstanceState is restored instead of reloading.
        if (savedInstanceState == null) {

            String url = mParams.getUrl();

            // a provider is required
            if (mProvider == null) {
                throw new IllegalStateException("Error provider is null set the hWebViewSingleton.Provider in the singleton");
            }

            Map<String, String> headers;

            if (mProvider.isWhiteListedUrl(url)) {
                headers = mProvider.getWebViewHeaders(url);
            } else {
                headers = new HashMap<>();
            }

            // Non-whitelisted URLs get an empty map, so headers reach only whitelisted URLs, and
            // an empty header set falls back to the plain loadUrl.
            if (headers.isEmpty()) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadUrl(url, headers);
            }
        } else {
            // restore the saved state in case the fragment was recreated
            mWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mWebView.onResume();

        // Title and subtitle are set again on every resume, so the host toolbar shows this page's
        // text after the user returns to it.
        mBaseActionListener.setTitle(mParams.getTitle());
        mBaseActionListener.setSubtitle(mParams.getSubTitle());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mWebView.saveState(outState);
    }

    /**
     * Doubles as the back handler. With history, it moves the web view back one page and returns
     * false to tell the activity to stay; otherwise it returns true so the activity may close.
     */
    public boolean canActivityGoBack() {

        if (mWebView != null &&
                mWebView.canGoBack()) {
            mWebView.goBack();

            return false;
        }

        return true;
    }
}
