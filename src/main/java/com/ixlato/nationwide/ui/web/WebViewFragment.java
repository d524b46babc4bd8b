/*
 * Shows one web page in a WebView and, for physicians, services and groups, a row of bottom
 * buttons bound to that item. The factory methods put the mode into the arguments, onCreate reads
 * them into fields, and createPresenter uses those fields to pick how the presenter finds the
 * page. Once the activity exists, the presenter is asked for both a URL and an item and answers
 * through setUrl and the item setters. While resumed, the fragment registers a back listener on
 * its WebViewActivity host, so back walks the page history first.
 */
package com.ixlato.nationwide.ui.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.Group;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.data.Physician;
import com.ixlato.nationwide.widget.BottomButtonBinder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WebViewFragment extends MvpFragment<WebViewContract.View, WebViewContract.Presenter> implements WebViewContract.View {

    public static final String TAG = WebViewActivity.TAG;

    public static final String EXTRA_ID_ONLY = "extra_id_only";
    public static final String EXTRA_URL_ONLY = "url_only";
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PHYSICIAN = "extra_physician";
    public static final String EXTRA_SERVICE = "extra_service";

    private WebView mWebView;
    private View mLoading;

    /**
     * mStartingUrl is the page last set by setUrl, or the URL argument before that; mCurrentUrl
     * follows links opened in the view.
     */
    private String mCurrentUrl, mStartingUrl;

    /**
     * The factories set at most one of these flags; when both are false, the physician or service
     * arguments are read instead.
     */
    private boolean mIsIdOnly, mIsUrlOnly;
    private Physician mPhysician;
    private NWService mService;
    private Group mGroup;
    private String mGroupId;

    private View mBottomButtonContainer;
    private BottomButtonBinder mBinder;

    /**
     * IntDef lets lint flag other ints at call sites; with source retention nothing of it remains
     * at runtime.
     */
    @IntDef({Type.URL, Type.ID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int URL = 100;
        int ID = 101;
    }

    /**
     * The flag is stored under the key that matches the type, so it becomes mIsUrlOnly for URL and
     * mIsIdOnly for ID. For example, newInstance(Type.ID, true, "42") stores EXTRA_ID_ONLY true
     * and EXTRA_GROUP_ID "42". Any other type leaves the arguments empty.
     */
    public static WebViewFragment newInstance(@Type int type, boolean isIdOnlyTypeGroup, String value) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle bundle = new Bundle();
        switch (type) {
            case Type.URL:
                bundle.putBoolean(EXTRA_URL_ONLY, isIdOnlyTypeGroup);
                bundle.putString(EXTRA_URL, value);
                break;
            case Type.ID:
                bundle.putBoolean(EXTRA_ID_ONLY, isIdOnlyTypeGroup);
                bundle.putString(EXTRA_GROUP_ID, value);
                break;
        }

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Neither only flag is true here, so onCreate takes the branch that reads the parcelable
     * service.
     */
    public static WebViewFragment newInstanceService(NWService service) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SERVICE, service);
        bundle.putBoolean(EXTRA_URL, false);
        bundle.putBoolean(EXTRA_ID_ONLY, false);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static WebViewFragment newInstancePhysician(Physician physician) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PHYSICIAN, physician);
        bundle.putBoolean(EXTRA_URL, false);
        bundle.putBoolean(EXTRA_ID_ONLY, false);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When neither flag is true, only the physician and service arguments are read, and a
        // stored URL or group id is ignored.
        Bundle bundle = getArguments();

        mIsIdOnly = bundle.getBoolean(EXTRA_ID_ONLY);
        mIsUrlOnly = bundle.getBoolean(EXTRA_URL_ONLY);

        if (mIsIdOnly) {
            mIsIdOnly = true;
            mGroupId = bundle.getString(EXTRA_GROUP_ID);
        } else {
            if (mIsUrlOnly) {
                mStartingUrl = bundle.getString(EXTRA_URL);
            } else {
                mPhysician = bundle.getParcelable(EXTRA_PHYSICIAN);
                mService = bundle.getParcelable(EXTRA_SERVICE);
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view_fragment, container, false);

        mWebView = view.findViewById(R.id.webView);
        // Compatibility mode lets a secure page load some insecure content rather than blocking
        // all of it.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        /*
         * Init bottom button views
         */
        mBottomButtonContainer = view.findViewById(R.id.webViewLayoutButtons);
        // The binder gets the view and the host activity now; its item comes later through
        // setService, setPhysician or setGroup.
        mBinder = new BottomButtonBinder(view, getActivity(), BottomButtonBinder.Type.SERVICES);

        mLoading = view.findViewById(R.id.dh_include_loading);
        //Set up clients
        MyWebChromeClient webChromeClient = new MyWebChromeClient();
        MyWebViewClient webViewClient = new MyWebViewClient();

        //Enable javascript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);

        //Set clients
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        settings.setSupportZoom(true);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests are made every time. In URL mode only getUrl has a source, otherwise only
        // getItem does, and the other call does nothing.
        getPresenter().getUrl();
        getPresenter().getItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((WebViewActivity) getActivity()).setOnBackPressedListener(mOnBackPressedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((WebViewActivity) getActivity()).setOnBackPressedListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBinder.onDestroy();
    }

    @Override
    public WebViewContract.Presenter createPresenter() {
        // The checks run in a fixed order with the group id first, so the group wins when several
        // inputs are present; with none of them the fragment cannot start.
        if (!DhUtils.isEmpty(mGroupId))
            return WebViewPresenter.newInstanceGroupId(getContext(), mGroupId);
        else if (!DhUtils.isEmpty(mStartingUrl))
            return WebViewPresenter.newInstanceUrl(getContext(), mStartingUrl);
        else if (mPhysician != null)
            return WebViewPresenter.newInstanceItem(getContext(), mPhysician);
        else if (mService != null)
            return WebViewPresenter.newInstanceItem(getContext(), mService);
        else
            throw new IllegalArgumentException("Error invalid params");
    }

    /**
     * Returning true tells WebViewActivity the press is handled; false lets the activity perform
     * its default back action.
     */
    private WebViewActivity.OnBackPressedListener mOnBackPressedListener = new WebViewActivity.OnBackPressedListener() {
        @Override
        public boolean onBackPressed() {
            //Check to see if the Back button can navigate through history
            if (mWebView.canGoBack()) {
                //Go back through history
                mWebView.goBack();

                return true;
            }
            if (!mIsUrlOnly && !mIsIdOnly && mCurrentUrl != null && mCurrentUrl.equals(mStartingUrl)) {
            }

            return false;
        }
    };

    @Override
    public void setUrl(String url) {
        // A new page from the presenter resets both URLs, so the starting page becomes this one.
        mCurrentUrl = url;
        mStartingUrl = url;
        mWebView.loadUrl(mCurrentUrl);
    }

    @Override
    public void setService(NWService service) {
        mService = service;
        mBinder.setService(service);
    }

    @Override
    public void setPhysician(Physician physician) {
        mPhysician = physician;
        mBinder.setPhysician(physician);
    }

    @Override
    public void setGroup(Group group) {
        mGroup = group;
        // The group's name is overwritten with its group item name before the binder sees it; this
        // changes the passed object itself, since mGroup and group are the same reference.
        mGroup.setName(group.getGroupItemName());

        mBinder.setGroup(group);
    }

    @Override
    public void showBottomButtons(boolean isShow) {
        DhUtils.setViewVisibility(mBottomButtonContainer, isShow);
    }

    @Override
    public void showProgress(boolean show) {
        DhUtils.setViewVisibility(mLoading, show);
    }

    @Override
    public void displayError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private class MyWebChromeClient extends WebChromeClient {
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page load shows the loading view until the matching finish callback hides it.
            showProgress(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            showProgress(false);
        }

        /**
         * Web links open inside this WebView; returning true stops the WebView from loading them a
         * second time. Other schemes, such as tel: or mailto:, go to an app that can open them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (!URLUtil.isNetworkUrl(url)) {
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!DhUtils.isIntentAvailable(view.getContext(), urlIntent)) {
                    // When no app can open the link, returning false hands it back to the WebView
                    // to load itself.
                    return false;
                }
                startActivity(urlIntent);
                return true;
            }
            view.loadUrl(url);
            // Only network links update mCurrentUrl; mStartingUrl stays as setUrl left it.
            mCurrentUrl = url;

            return true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        }
    }
}
