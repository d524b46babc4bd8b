/*
 * Hosts a WebView that signs the user into a patient portal site and shows it inside a component
 * host, handling navigation, uploads, downloads and closing. onCreate rebuilds the launch args, an
 * optional manager (re-created by reflection from its stored class) and the organization, which an
 * intent query parameter can override. onCreateView configures the WebView once and then calls
 * loginAndLaunchWebsite, which prepares the web session and tries a direct URL service first,
 * falling back to a login-token service through fallbackToJumpToken. Both paths end in
 * launchUrlRequest, which routes the URL by how the web view client classifies it. The client,
 * chrome client and JavaScript bridge report back to this fragment, which forwards most page
 * events to the manager and closes through the component host; a hand-off to the external browser
 * sets _closeOnResume so onResume closes the fragment when the user returns.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.List;
import java.util.Set;

/**
 * Implements the callbacks of the web view client, the JavaScript bridge, the external-jump dialog
 * and the file chooser type picker, so each of those objects reports back to this one fragment.
 */
public class MyChartWebViewFragment extends Fragment implements IComponentFragment,
        MyChartWebViewClient.Client, MyChartJavascriptInterface.Listener, ExternalJumpDialogFragment.Listener, FileUtil.FileChooserTypeSelectionListener {
    /**
     * KEY_ARGS, KEY_HIDE_BUTTON and KEY_CLOSE_ON_RESUME are also written to the saved-state bundle
     * by onSaveInstanceState; the title, manager and button style keys live only in the fragment
     * arguments.
     */
    private static final String KEY_ARGS = "MyChartWebViewFragment.KEY_ARGS";
    private static final String KEY_TITLE = "MyChartWebViewFragment.KEY_TITLE";
    private static final String KEY_MANAGER_CLASS = "MyChartWebViewFragment.KEY_MANAGER_CLASS";
    private static final String KEY_MANAGER_ARGS = "MyChartWebViewFragment.KEY_MANAGER_ARGS";
    private static final String KEY_BUTTON_STYLE = "MyChartWebViewFragment.KEY_BUTTON_STYLE";
    private static final String KEY_HIDE_BUTTON = "MyChartWebViewFragment.KEY_HIDE_BUTTON";
    /**
     * Unlike the other keys this one has no class-name prefix; it is used only in the saved-state
     * bundle.
     */
    private static final String KEY_CLOSE_ON_RESUME = "KEY_CLOSE_ON_RESUME";
    /**
     * SharedPreferences file and key holding the "yes always" choice from launchToExternalBrowser;
     * once it is true, later external-browser launches skip the dialog.
     */
    private static final String MYCHART_WEB_VIEW_PREFERENCES = "MyChartWebViewFragment.Preferences";
    private static final String MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH = "MyChartWebViewFragment.Preferences_Always_Launch";
    /**
     * Name under which the JavaScript bridge is exposed to page scripts, which see it as a global
     * object with this name.
     */
    private static final String JAVASCRIPT_INTERFACE_NAME = "Android";
    /**
     * Query parameter name, matched case-insensitively in onCreate, whose value becomes the id of
     * an external organization.
     */
    private static final String H2G_ORGANIZATION_ID_KEY = "h2g_org_id";

    /**
     * Argument key for a generic jump link that is passed on as the "epichttp" parameter.
     */
    public static final String GENERIC_MO_JUMP_LINK_KEY = "KEY_GENERIC_LINK";

    private WebView _webView;
    private MyChartWebChromeClient _webChromeClient;
    private MyChartWebViewClient _webViewClient;
    private View _loadingView;
    /**
     * Launch description read by every login path; replaced by launchPage and saved by
     * onSaveInstanceState. While it is null, loginAndLaunchWebsite does nothing.
     */
    private MyChartWebArgs _args;
    /**
     * The single options-menu item for the current ButtonStyle, or null for NONE; its visibility
     * follows _hideButton.
     */
    private MenuItem _button;
    /**
     * Starts true on a fresh create, so the menu button stays hidden until resetButtonVisibility
     * decides to show it.
     */
    private boolean _hideButton;
    private MyChartJavascriptInterface _javascriptInterface;
    /**
     * Set by logoutAndClose so that site errors raised while logging out don't reach the manager.
     */
    private boolean _isClosing;
    /**
     * Last URL passed to launchUrlRequest; the initial page load, the logout path and cookie
     * clearing all build from it.
     */
    private String _baseUrl;
    /**
     * Set after handing a page to the external browser; onResume then closes this fragment, and
     * the flag survives recreation through saved state.
     */
    private boolean _closeOnResume;
    /**
     * True only while a direct URL load is pending; a login redirect during that window retries
     * with a login token instead of closing. It is cleared when the base URL finishes, when a page
     * commits visibly, or when the token fallback starts.
     */
    private boolean _fallbackToJumpTokenOnFail;
    /**
     * Becomes true once a page is visibly committed; while false, accepting an external app launch
     * or declining the external-jump dialog closes the fragment, since no page would be left to
     * show.
     */
    private boolean _didLoadFirstPage;
    private WebSessionManager.IWebSessionEventListener _webViewListener;
    private LinearLayout _organizationView;
    private ImageView _organizationLogo;
    private TextView _organizationName;
    /**
     * Default is an empty, non-external organization; onCreate may replace it from the args or the
     * intent.
     */
    private PEOrganizationInfo _organization = new PEOrganizationInfo("", "", "", 0, false);
    /**
     * Decides whether page loads are overridden and reacts to page events; onCreate guarantees it
     * is non-null, using a plain MyChartWebViewFragmentManager when none was supplied or
     * reflection failed.
     */
    MyChartWebViewFragmentManager _manager;
    /**
     * Intent extra holding a list of Parameter objects; onCreate scans it for the organization id.
     */
    public static final String QUERY_PARAMETERS = "queryparameters";

    //region lifecycle
    public static MyChartWebViewFragment newInstance(MyChartWebArgs args){
        return newInstance(args, null, null, ButtonStyle.NONE);
    }

    /**
     * Creates a new instance of this fragment.
     * @param args The arguments defining what is launched.
     * @param manager The manager that will handle behavior for the webview.
     * @param activityTitle The title to display in the activity.
     * @param buttonStyle The button to use to communicate with the website.
     * @return The new instance of the fragment.
     */
    public static MyChartWebViewFragment newInstance(MyChartWebArgs args, MyChartWebViewFragmentManager manager, String activityTitle, ButtonStyle buttonStyle){
        MyChartWebViewFragment f = new MyChartWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_ARGS, args);
        // The manager object itself is not stored, only its class and its args bundle, so onCreate
        // can rebuild an equivalent one after recreation; the class therefore needs an accessible
        // no-argument constructor for Class.newInstance.
        if (manager != null) {
            arguments.putSerializable(KEY_MANAGER_CLASS, manager.getClass());
            arguments.putBundle(KEY_MANAGER_ARGS, manager.getArgs());
        }
        arguments.putString(KEY_TITLE, activityTitle);
        // Stored as its int value and mapped back by ButtonStyle.fromValue in getButtonStyle.
        arguments.putInt(KEY_BUTTON_STYLE, buttonStyle.getValue());
        f.setArguments(arguments);
        return f;
    }

    /**
     * Restores in this order: saved-state values first, then the manager from the arguments, then
     * args from the arguments only if saved state had none, so args saved after a launchPage call
     * win over the original arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            _args = savedInstanceState.getParcelable(KEY_ARGS);
            _hideButton = savedInstanceState.getBoolean(KEY_HIDE_BUTTON);
            _closeOnResume = savedInstanceState.getBoolean(KEY_CLOSE_ON_RESUME, false);
        } else {
            // A fresh fragment starts with the menu button hidden.
            _hideButton = true;
        }
        if(getArguments() != null){
            if(getArguments().containsKey(KEY_MANAGER_CLASS)){
                Class managerClass = (Class)getArguments().getSerializable(KEY_MANAGER_CLASS);
                if(managerClass != null){
                    // Any reflection failure is printed and leaves _manager null, which the
                    // default at the end of onCreate then replaces.
                    try {
                        _manager = (MyChartWebViewFragmentManager) managerClass.newInstance();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // The rebuilt manager gets back the bundle that newInstance or
                    // setOverrideManager stored with its class.
                    if(_manager != null && getArguments().containsKey(KEY_MANAGER_ARGS)){
                        _manager.setArgs(getArguments().getBundle(KEY_MANAGER_ARGS));
                    }
                }
            }
            // The organization is read from the args, whether they came from saved state or from
            // the arguments.
            if (_args == null) {
                _args = getArguments().getParcelable(KEY_ARGS);
            }
        }
        if (_args != null) {
            _organization = _args.getOrganization();
        }
        // An h2g_org_id query parameter on the host activity's intent overrides the organization
        // with an external one carrying only its id; if several parameters match, the last one
        // wins.
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().hasExtra(QUERY_PARAMETERS)) {
            List<Parameter> queryParameters = getActivity().getIntent()
                    .getParcelableArrayListExtra(QUERY_PARAMETERS);
            if (queryParameters != null) {
                for (Parameter parameter : queryParameters) {
                    if (parameter.getName().equalsIgnoreCase(H2G_ORGANIZATION_ID_KEY)) {
                        String organizationId = parameter.getValue();
                        _organization = new PEOrganizationInfo(organizationId, "", "", 0, true);
                    }
                }
            }
        }
        // Covers args that carried no organization, so after onCreate _organization is never null.
        if (_organization == null) {
            _organization = new PEOrganizationInfo("", "","",  0, false);
        }
        // When the arguments carry a generic jump link, it is appended to the launch args as the
        // "epichttp" parameter.
        if(_args != null && getArguments().containsKey(GENERIC_MO_JUMP_LINK_KEY)){
            _args.addParameter(new Parameter("epichttp", getArguments().getString(GENERIC_MO_JUMP_LINK_KEY)));
        }
        if(_manager == null){
            _manager = new MyChartWebViewFragmentManager();
        }
    }

    @Override
    public void onRetainedConfigurationChange() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // WebView debugging is only enabled for debuggable builds.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // The flag applies to every WebView in the process, and this code only ever
                // switches it on.
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * Binds the views, applies the stored title, turns on the options menu for the CLOSE and
     * FINISH_LATER styles, and starts login unless the fragment is only waiting to close.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wp_mychart_webview_fragment, container, false);
        _webView = (WebView)v.findViewById(R.id.wp_mychart_webview);
        _loadingView = v.findViewById(R.id.wp_mychart_loading);
        _organizationView = (LinearLayout) v.findViewById(R.id.wp_mychart_orgInfoView);
        _organizationLogo = (ImageView) v.findViewById(R.id.wp_mychart_orgIcon);
        _organizationName = (TextView) v.findViewById(R.id.wp_mychart_orgName);
        Bundle args = getArguments();
        if(args != null){
            updateActivityTitleBar(args.getString(KEY_TITLE));
        }
        if(getButtonStyle() != ButtonStyle.NONE){
            setHasOptionsMenu(true);
        }
        if (getButtonStyle() != ButtonStyle.NONE) {
            setHasOptionsMenu(true);
        }
        // When _closeOnResume comes back true from saved state, the user already went to the
        // external browser; the WebView is neither set up nor loaded, and onResume closes the
        // fragment.
        if(!_closeOnResume) {
            // Setup has to come first: launchUrlRequest returns without loading while
            // _webViewClient is still null.
            webViewOneTimeSetup();
            loginAndLaunchWebsite();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(_webView != null){
            _webView.onResume();
        }
        _manager.onResume(this);
        if(_closeOnResume){
            IHomePageComponentAPI homePageAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            // A missing home page API only skips the feed refresh; the close still happens.
            if (homePageAPI != null) {
                homePageAPI.notifyFeedInvalidated(getContext());
            }
            if(getComponentHost() != null){
                getComponentHost().closeComponentFragment(getId());
            }
        }
    }
    //endregion

    //region normal behavior
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ButtonStyle style = getButtonStyle();
        switch (style){
            case CLOSE:
                if(menu.findItem(R.id.wp_mychartweb_close) == null) {
                    inflater.inflate(R.menu.wp_mychart_close, menu);
                }
                _button = menu.findItem(R.id.wp_mychartweb_close);
                break;
            case FINISH_LATER:
                if(menu.findItem(R.id.wp_mychartweb_finishlater) == null) {
                    inflater.inflate(R.menu.wp_mychart_finishlater, menu);
                }
                _button = menu.findItem(R.id.wp_mychartweb_finishlater);
                break;
            default:
                _button = null;
                break;
        }
        if(_button != null){
            _button.setVisible(!_hideButton);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.wp_mychartweb_finishlater){
            saveAndClose();
            return true;
        } else if(item.getItemId() == R.id.wp_mychartweb_close){
            logoutAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(_webView != null){
            if(getActivity() != null && getActivity().isFinishing()) {
                _webView.loadUrl("about:blank");
            } else {
                _webView.onPause();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_ARGS, _args);
        outState.putBoolean(KEY_HIDE_BUTTON, _hideButton);
        outState.putBoolean(KEY_CLOSE_ON_RESUME, _closeOnResume);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        WebSessionManager.endJumpTokenLaunchLock();
        if (_args != null && !WebSessionManager.isDirectUrlSupported(_args.getUserContext())) {
            clearCookies();
        } else if (_args != null) {
            WebSessionManager.maintainCurrentSessionSetup(getContext(), _args.getUserContext(),
                    _args.getPatientContext());
        }
        if (_webViewClient != null) {
            _webViewClient.stopTimer();
            _webViewClient = null;
        }
        _webView = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results reach FileUtil together with the user context, and only when args
        // exist.
        if (_args != null) {
            FileUtil.onRequestPermissionsResultForFragment(requestCode, permissions, grantResults, this, _args.getUserContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (_webChromeClient == null) {
            return;
        }
        FileChooserType chooserType = FileChooserType.fromValue(requestCode);
        if (chooserType == null || resultCode != Activity.RESULT_OK) {
            _webChromeClient.cancelUpload();
        } else {
            _webChromeClient.onFileReceived(chooserType, data);
        }
    }
    //endregion

    @Override
    public boolean handleBackNavigation() {
        tryGoBack();
        return true;
    }

    //region WebViewClient.Client
    @Override
    public boolean shouldOverrideUrlLoadingInMyChart(Uri url, boolean isMyChartHost) {
        return _manager.shouldOverrideAllowedPageLoad(this, url, isMyChartHost);
    }

    @Override
    public void onPageStarted(String url) {
        _manager.onPageStarted(this, url);
    }

    /**
     * Finishing the base URL shows the direct URL worked, so a later login redirect should no
     * longer fall back to a token. The comparison is on the whole URL string, so finishing any
     * other URL keeps the fallback armed.
     */
    @Override
    public void onPageFinished(String url) {
        if(_fallbackToJumpTokenOnFail && url.equalsIgnoreCase(_baseUrl)){
            _fallbackToJumpTokenOnFail = false;
        }
        _manager.onPageEnded(this);
    }

    /**
     * Called by the WebView on API 23 and later; the first visible commit marks a page as loaded
     * and disarms the token fallback.
     */
    @TargetApi(23)
    @Override
    public void onPageCommitVisible(String url) {
        _didLoadFirstPage = true;
        _fallbackToJumpTokenOnFail = false;
    }

    @Override
    public void onMyChartError() {
        if(!_isClosing) {
            _manager.onMyChartError(this);
        }
    }

    @Override
    public void onHttpError() {
        _manager.onHttpError(this);
    }

    @Override
    public void onTimeout() {
        _manager.onMyChartError(this);
    }

    @Override
    public void launchAllowedPdf(Uri url) {
        IComponentHost host = getComponentHost();
        if(host != null) {
            host.launchComponentFragment(PdfFragment.newInstance(url,null, true), NavigationType.NEW_WORKFLOW);
        }
    }

    @Override
    public void launchInExternalBrowser(Uri url) {
        checkExternalAppActionWithUser(ExternalJumpDialogFragment.Action.LAUNCH_APP, url, null);
    }

    @Override
    public void launchInExternalApp(final Uri url) {
        launchUriInExternalApp(url);
    }

    @Override
    public void downloadFile(FileDownloadArgs fileDownloadArgs) {
        checkExternalAppActionWithUser(ExternalJumpDialogFragment.Action.DOWNLOAD_FILE, null, fileDownloadArgs);
    }
    //endregion

    public interface OnAsyncActionCompleteListener<T> {
        void onActionComplete(T value);
    }

    //region MyChartJavascriptInterface.Listener
    @Override
    public void onMyChartLoginRedirect() {
        if(_fallbackToJumpTokenOnFail){
            fallbackToJumpToken();
        } else {
            _manager.onMyChartRequestsClose(this);
        }
    }

    @Override
    public void onJavascriptRequestsClose() {
        logoutAndClose();
    }

    @Override
    public void resetIdleTimer() {
        IApplicationComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if(api != null){
            api.resetIdleTimer();
        }
    }
    //endregion

    //region ExternalJumpDialogFragment.Listener
    @Override
    public void onYesClicked(ExternalJumpDialogFragment.Action action, Uri url, FileDownloadArgs fileDownloadArgs) {
        switch (action) {
            case LAUNCH_APP:
                launchUriInExternalApp(url);
                if (!_didLoadFirstPage && getComponentHost() != null) {
                    getComponentHost().closeComponentFragment(getId());
                }
                break;
            case DOWNLOAD_FILE:
                doFileDownload(fileDownloadArgs);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoClicked(Uri url) {
        if(!_didLoadFirstPage && getComponentHost() != null){
            getComponentHost().closeComponentFragment(getId());
        }
    }
    //endregion

    @Override
    public void onUserChoseType(FileChooserType chosenType) {
        if (_webChromeClient != null) {
            Intent uploadIntent = _webChromeClient.getUploadIntent(chosenType);
            if (uploadIntent != null) {
                startActivityForResult(uploadIntent, chosenType.getValue());
            }
        }
    }

    @Override
    public void onUserCanceledTypeSelection() {
        if (_webChromeClient != null) {
            _webChromeClient.cancelUpload();
        }
    }

    //region accessors
    public void launchPage(MyChartWebArgs myChartWebArgs){
        _args = myChartWebArgs;
        loginAndLaunchWebsite();
    }

    public MyChartWebArgs getArgs(){
        return _args;
    }

    public PEOrganizationInfo getOrganization(){
        return _organization;
    }

    /**
     * Records the manager's class and args in the arguments so onCreate can rebuild it after
     * recreation, then uses it at once; without arguments it is used now but not rebuilt later.
     */
    public void setOverrideManager(MyChartWebViewFragmentManager manager){
        if(getArguments() != null){
            getArguments().putSerializable(KEY_MANAGER_CLASS, manager.getClass());
            getArguments().putBundle(KEY_MANAGER_ARGS, manager.getArgs());
        }
        _manager = manager;
    }

    /**
     * Returns null before the WebView is set up and after detach.
     */
    public Set<String> getAllowedHosts(){
        if(_webViewClient != null){
            return _webViewClient.getAllowedHosts();
        }
        return null;
    }

    /**
     * Runs a Javascript script in the WebView.
     * @param script The script to run
     * @param listener An optional listener to call when complete.
     */
    public void runJavascript(final String script, final OnAsyncActionCompleteListener<String> listener) {
        if(_webView != null) {
            _webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String result) {
                    if (listener != null) {
                        listener.onActionComplete(result);
                    }
                }
            });
        }
    }

    public void reload(){
        if(_webView != null){
            _webView.reload();
        }
    }

    public void stopLoading() {
        if (_webView != null) {
            _webView.stopLoading();
        }
    }

    /**
     * Stores the title in the arguments so onCreateView reapplies it after recreation, then shows
     * it now.
     */
    public void setActivityTitle(String title){
        if(getArguments() != null){
            getArguments().putString(KEY_TITLE, title);
        }
        updateActivityTitleBar(title);
    }

    /**
     * A null title or a missing host leaves the current title unchanged.
     */
    public void updateActivityTitleBar(String title) {
        IComponentHost host = getComponentHost();
        if(host != null && title != null){
            host.setComponentTitle(title);
        }
    }

    /**
     * Marks the fragment as closing, then on the UI thread logs out of the site and closes through
     * the host once logout reports done. With no activity it returns before setting the flag.
     */
    void logoutAndClose(){
        if (getActivity() == null) {
            return;
        }
        _isClosing = true;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logoutOfMyChart(new OnAsyncActionCompleteListener<Void>() {
                    @Override
                    public void onActionComplete(Void value) {
                        if(getComponentHost() != null){
                            getComponentHost().closeComponentFragment(getId());
                        }
                    }
                });
            }
        });
    }

    void showLoadingView(){
        if(_loadingView != null){
            _loadingView.setVisibility(View.VISIBLE);
        }
    }

    void hideLoadingView(){
        if(_loadingView != null) {
            _loadingView.setVisibility(View.GONE);
        }
    }
    //endregion

    //region private
    @SuppressLint("SetJavaScriptEnabled")
    private void webViewOneTimeSetup(){
        if(getActivity() == null || _webView == null){
            return;
        }

        _webChromeClient = new MyChartWebChromeClient(this);
        _webView.setWebChromeClient(_webChromeClient);

        _webViewClient = new MyChartWebViewClient(this);
        _webView.setWebViewClient(_webViewClient);
        _webView.setDownloadListener(_webViewClient);

        WebSettings settings = _webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Compatibility mode lets the WebView choose which HTTP resources to load on HTTPS pages,
        // and LOAD_NO_CACHE loads every page from the network instead of the cache.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if(getContext() != null) {
            // Without a context no bridge exists; tryGoBack then closes directly and logout skips
            // the site's logout path.
            _javascriptInterface = new MyChartJavascriptInterface(getActivity(), _webView, this);
            _webView.addJavascriptInterface(_javascriptInterface, JAVASCRIPT_INTERFACE_NAME);
        }
        setupH2GView();
    }

    /**
     * Shows the organization banner only for external organizations: the name right away and the
     * logo once ImageLoader delivers it; a failed load leaves the logo empty.
     */
    private void setupH2GView() {
        if (getOrganization() != null && getOrganization().isExternal() && getContext() != null) {
            _organizationView.setVisibility(View.VISIBLE);
            _organizationName.setText(getOrganization().getOrganizationName());
            ImageLoader.loadImage(getContext(), getOrganization(), new IImageLoaderListener() {
                @Override
                public void onImageLoaded(BitmapDrawable image, IImageDataSource sourceImage) {
                    _organizationLogo.setImageDrawable(image);
                }

                @Override
                public void onImageLoadFailed(IImageDataSource sourceImage) {}
            });
        }
    }

    /**
     * Entry point of every launch. With no network it shows an error dialog whose OK button or
     * dismissal closes the fragment. Otherwise it takes the jump-token launch lock, prepares the
     * web session, and when that completes tries a direct URL; every other outcome falls back to a
     * login token.
     */
    private void loginAndLaunchWebsite(){
        if(_args == null || getContext() == null){
            return;
        }
        showLoadingView();
        if (!WebUtil.hasInternetConnection(getContext())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.wp_generic_networkerrortitle)
                    .setMessage(R.string.wp_generic_networkerror)
                    .setPositiveButton(R.string.wp_generic_ok, (di, i) -> {
                        if (getComponentHost() != null) {
                            getComponentHost().closeComponentFragment(getId());
                        }
                    })
                    .setOnDismissListener(di -> {
                        if (getComponentHost() != null) {
                            getComponentHost().closeComponentFragment(getId());
                        }
                    });

            final AlertDialog dialog = builder.create();
            // show can throw when the window behind the context is gone; the dialog is then
            // cancelled instead.
            try {
                dialog.show();
            } catch (Exception exception) {
                dialog.cancel();
            }
        } else {
            // Released again in onDetach.
            WebSessionManager.startJumpTokenLaunchLock();
            WebSessionManager.onPrepareForWebSessionUse(getActivity(), _args.getUserContext(), _args.getPatientContext());
            _webViewListener = new WebSessionManager.IWebSessionEventListener() {
                @Override
                public void onComplete(boolean success) {
                    // The direct URL is requested only after a successful session preparation and
                    // only when canUseDirectUrl agrees for this user, patient and organization
                    // type.
                    if (success && WebSessionManager.canUseDirectUrl(_args.getUserContext(), _args.getPatientContext(), _args.getOrganization() != null && _args.getOrganization().isExternal())) {
                        IWebService<GetMyChartUrlResponse> myChartUrlResponseIWebService = WebSessionWebServiceAPIHelper.requestMyChartUrl(_args);
                        if (myChartUrlResponseIWebService != null) {
                            myChartUrlResponseIWebService.setCompleteListener(new OnWebServiceCompleteListener<GetMyChartUrlResponse>() {
                                @Override
                                public void onWebServiceComplete(GetMyChartUrlResponse response) {
                                    hideLoadingView();
                                    // A non-blank redirect that may stay in the app loads
                                    // directly, with the token fallback armed in case the site
                                    // redirects to login. A blank URL, or one marked for outside
                                    // launch, goes to the token path, passing the outside-launch
                                    // flag as the pinch-to-zoom token choice.
                                    if (!StringUtils.isNullOrWhiteSpace(response.getRedirectURL()) && !response.shouldLaunchOutsideApp()) {
                                        _fallbackToJumpTokenOnFail = true;
                                        launchUrlRequest(response.getRedirectURL(), response.getAllowedHosts(), false, "");
                                    } else {
                                        fallbackToJumpToken(response.shouldLaunchOutsideApp());
                                    }
                                }
                            }).setErrorListener(new OnWebServiceErrorListener() {
                                @Override
                                public void onWebServiceError(WebServiceFailedException exception) {
                                    fallbackToJumpToken();
                                }
                            }).run();

                            // Returning here skips the fallback below; the service callbacks
                            // decide the next step.
                            return;
                        }
                    }

                    // Reached when preparation failed, direct URLs aren't allowed, or no direct
                    // URL service could be built.
                    fallbackToJumpToken();
                }
            };
            WebSessionManager.prepareForWebViewLaunch(_webViewListener);
        }
    }

    /**
     * Plain fallback: neither the H2G full-site token nor the pinch-to-zoom token type.
     */
    private void fallbackToJumpToken () {
        fallbackToJumpToken(false, false);
    }

    private void fallbackToJumpToken(boolean usePinchToZoomTokenType) {
        fallbackToJumpToken(false, usePinchToZoomTokenType);
    }

    /**
     * Requests a login token and acts on the response. An in-app response loads through
     * launchUrlRequest. A response that must go outside escalates: for an external organization
     * (false,false) or (false,true) retries as (true,false); for other organizations (false,false)
     * retries as (false,true). Once either flag is set, an outside response opens the external
     * browser, except SSO posts, which show an error toast and close.
     */
    private void fallbackToJumpToken(boolean useH2GMYChartFullSiteAccessToken, boolean usePinchToZoomTokenType){
        // The manager is notified first, even when there are no args to continue with.
        _manager.onFallbackToJumpToken(this);
        if(_args == null){
            return;
        }
        showLoadingView();
        // Disarms the direct-URL fallback so a login redirect from the token page doesn't come
        // back here.
        _fallbackToJumpTokenOnFail = false;
        IWebService<GetLoginTokenResponse> tokenServiceCall = WebSessionWebServiceAPIHelper.getLoginToken(_args, getOrganization(), useH2GMYChartFullSiteAccessToken, usePinchToZoomTokenType);
        if(tokenServiceCall != null){
            tokenServiceCall.setCompleteListener(new OnWebServiceCompleteListener<GetLoginTokenResponse>() {
                @Override
                public void onWebServiceComplete(GetLoginTokenResponse response) {
                    // The fragment may have detached while the request ran; the response is then
                    // dropped.
                    if (getContext() == null) {
                        return;
                    }
                    if(response.shouldLaunchOutsideApp()){
                        if (getOrganization() != null && getOrganization().isExternal() && !useH2GMYChartFullSiteAccessToken) {
                            fallbackToJumpToken(true, false);
                        } else {
                            hideLoadingView();
                            if(response.isSSOPost()) {
                                ToastUtil.makeErrorText(getContext(), R.string.wp_webview_not_supported, Toast.LENGTH_SHORT).show();
                                if(getComponentHost() != null){
                                    getComponentHost().closeComponentFragment(getId());
                                }
                            } else if (getActivity() != null) {
                                if (useH2GMYChartFullSiteAccessToken || usePinchToZoomTokenType) {
                                    launchToExternalBrowser(response.getRedirectURL());
                                } else {
                                    fallbackToJumpToken(false, true);
                                }
                            }
                        }
                    } else {
                        hideLoadingView();
                        // SSO post data travels along so tryLoadInitialPage can send it as a POST
                        // body.
                        launchUrlRequest(response.getRedirectURL(), response.getAllowedHosts(), response.isSSOPost(), response.getUriEncodedSsoPostData());
                    }
                }
            }).setErrorListener(new OnWebServiceErrorListener() {
                @Override
                public void onWebServiceError(WebServiceFailedException exception) {
                    // Service failures surface as a site error, which reaches the manager unless
                    // the fragment is closing.
                    hideLoadingView();
                    onMyChartError();
                }
            }).run();
        }
    }

    /**
     * Stores the URL as _baseUrl, points the web view client at its host and allowed hosts, then
     * routes by the client's classification: site and other allowed pages load in the WebView,
     * disallowed pages go through the browser dialog, PDFs open in-app or externally, and login
     * redirects and errors reuse the matching callbacks. A blank URL counts as a site error.
     */
    private void launchUrlRequest(String urlRequest, List<String> allowedHosts, boolean isSsoPost, String uriEncodedSsoPostData){
        if(StringUtils.isNullOrWhiteSpace(urlRequest)){
            onMyChartError();
            return;
        }
        _baseUrl = urlRequest;
        Uri redirectUrl = Uri.parse(urlRequest);
        // Without a web view client there is nothing to load into, so the launch stops here.
        if(_webViewClient == null || redirectUrl == null){
            return;
        }
        if(redirectUrl.getHost() != null) {
            _webViewClient.setMyChartHost(redirectUrl.getHost());
        }
        // A null list keeps whatever allowed hosts the client already had.
        if(allowedHosts != null){
            _webViewClient.setAllowedHosts(allowedHosts);
        }

        switch(_webViewClient.whereIsThisTakingMe(redirectUrl)){
            case MyChartWebsite:
                tryLoadInitialPage(redirectUrl, true, isSsoPost, uriEncodedSsoPostData);
                break;
            case EpicHttp:
            case OtherAllowedWebsite:
                tryLoadInitialPage(redirectUrl, false, isSsoPost, uriEncodedSsoPostData);
                break;
            case DisallowedWebsite:
                launchInExternalBrowser(redirectUrl);
                break;
            case AllowedPdf:
                launchAllowedPdf(redirectUrl);
                break;
            case DisallowedPdf:
            case ExternalApp:
                launchInExternalApp(redirectUrl);
                break;
            case LoginRedirect:
                onMyChartLoginRedirect();
                break;
            case Error:
                onMyChartError();
                break;
        }
    }

    /**
     * Lets the manager take over the first load; if it doesn't, resets _didLoadFirstPage and, once
     * the session manager reports back, POSTs the SSO data or GETs with the shared HTTP headers.
     * The success flag is not checked, so the load happens either way, and it reads _baseUrl,
     * which launchUrlRequest set to this same URL.
     */
    private void tryLoadInitialPage(final Uri loadUrl, final boolean isMyChartHost, boolean isSsoPost, String uriEncodedSsoPostData) {
        if (!_manager.shouldOverrideAllowedPageLoad(this, loadUrl, isMyChartHost)) {
            _didLoadFirstPage = false;
            WebSessionManager.prepareForWebViewLaunch(new WebSessionManager.IWebSessionEventListener() {
                @Override
                public void onComplete(boolean success) {
                    if(isSsoPost) {
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        _webView.postUrl(_baseUrl, uriEncodedSsoPostData.getBytes());
                    } else {
                        _webView.loadUrl(_baseUrl, HttpHeaderFieldsManager.getInstance().getAllHttpHeaderFields());
                    }
                }
            });
        }
    }

    /**
     * Removes every cookie for the origin of _baseUrl whose name isn't whitelisted, by overwriting
     * it with an empty value and a fixed expires attribute, then flushes the change to storage.
     * Example: with "a=1; keep=2" and keep whitelisted, only a is rewritten.
     */
    private void clearCookies(){
        if(StringUtils.isNullOrWhiteSpace(_baseUrl)){
            return;
        }
        Uri baseUri = Uri.parse(_baseUrl);
        // Cookies are looked up by scheme and host only, dropping the path and query of the base
        // URL.
        String domainName = baseUri.getScheme() + "://" + baseUri.getHost();
        if(StringUtils.isNullOrWhiteSpace(domainName)){
            return;
        }
        Set<String> whitelistedCookies = CookieWhiteListManager.getInstance().getCookiesInWhiteList();
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(domainName);
        if(!StringUtils.isNullOrWhiteSpace(cookies)) {
            // CookieManager joins pairs with "; ", so each key is trimmed of the leading space; a
            // part with nothing after "=" splits into one piece and is skipped.
            String[] cookieSet = cookies.split(";");
            for (String cookie : cookieSet) {
                String[] cookieParts = cookie.split("=");
                if (cookieParts.length > 1) {
                    String cookieKey = cookieParts[0].trim();
                    if (!whitelistedCookies.contains(cookieKey)) {
                        cookieManager.setCookie(domainName, cookieKey + "=; expires=Wed, 30 Dec 2015 23:59:59 GMT;");
                    }
                }
            }
            cookieManager.flush();
        }
    }

    private void logoutOfMyChart(final OnAsyncActionCompleteListener<Void> listener){
        // Direct URL sessions are not logged out through the website.
        if(_args != null && WebSessionManager.isDirectUrlSupported(_args.getUserContext())){
            listener.onActionComplete(null);
            return;
        }

        if(_javascriptInterface != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _javascriptInterface.getLogoutPath(new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (!StringUtils.isNullOrWhiteSpace(value)) {
                                Uri baseUri = Uri.parse(_baseUrl);
                                _webView.loadUrl(baseUri.getScheme() + "://" + baseUri.getHost() + value);
                            }
                            listener.onActionComplete(null);
                        }
                    });
                }
            });
        } else {
            listener.onActionComplete(null);
        }
    }

    /**
     * Shows the confirmation dialog with this fragment as target, so the answer reaches the
     * ExternalJumpDialogFragment.Listener methods here; without a fragment manager the action is
     * dropped.
     */
    private void checkExternalAppActionWithUser(ExternalJumpDialogFragment.Action action, Uri externalAppUrl, FileDownloadArgs fileDownloadArgs){
        if(getFragmentManager() == null){
            return;
        }
        ExternalJumpDialogFragment externalJumpDialogFragment = ExternalJumpDialogFragment.newInstance(action, externalAppUrl, fileDownloadArgs);
        externalJumpDialogFragment.setTargetFragment(this, 0);
        externalJumpDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Opens the URI with ACTION_VIEW in a new task with read and write URI grants, but only when
     * some activity resolves it.
     */
    private void launchUriInExternalApp(Uri externalAppUrl){
        if(externalAppUrl != null && getActivity() != null) {
            Intent requestedIntent = new Intent(Intent.ACTION_VIEW, externalAppUrl);
            requestedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            List<ResolveInfo> matchingApps = getActivity().getPackageManager().queryIntentActivities(requestedIntent, 0);
            if(matchingApps.size() > 0) {
                getActivity().startActivity(requestedIntent);
            } else if(getActivity() != null) {
                // This should cover the case where people want to jump out to a webpage but they have no default web browser.
                Toast.makeText(getActivity(), R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the request from the download args and user context, enqueues it with the system
     * DownloadManager and toasts that it started; missing args, context or download service skip
     * it without a message.
     */
    private void doFileDownload(final FileDownloadArgs fileDownloadArgs) {
        if (getArgs() == null || getContext() == null) {
            return;
        }
        DownloadManager.Request request = fileDownloadArgs.getDownloadRequest(getContext(), getArgs().getUserContext());
        DownloadManager downloadManager = (DownloadManager)getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            downloadManager.enqueue(request);
            Toast.makeText(getActivity(), getString(R.string.wp_core_mychartweb_download_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * FINISH_LATER shows the button only when the page reports a continue-later action, answered
     * asynchronously through the bridge; CLOSE always shows it; NONE has no button, so the early
     * return covers it, as it does before the menu exists.
     */
    void resetButtonVisibility() {
        if(_button == null){
            return;
        }
        ButtonStyle style = getButtonStyle();
        if(style == ButtonStyle.FINISH_LATER){
            _javascriptInterface.checkIfContinueLaterExists(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean exists) {
                    _hideButton = !exists;
                    _button.setVisible(!_hideButton);
                }
            });
        } else if (style == ButtonStyle.CLOSE){
            _hideButton = false;
            _button.setVisible(true);
        }
    }

    /**
     * Back tries each step only when the one before is unavailable: the page's own mobile back,
     * closing a popup, a previous workflow step, cancelling the workflow, WebView history, and
     * finally logout and close. Every check is an asynchronous bridge call, so the steps nest as
     * callbacks.
     */
    private void tryGoBack() {
        // With no bridge the page can't be asked, so back closes the fragment without logging out.
        if (_javascriptInterface == null) {
            if (getComponentHost() != null) {
                getComponentHost().closeComponentFragment(getId());
            }
            return;
        }
        _javascriptInterface.checkIfMobileBackImplemented(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean backImplemented) {
                if (backImplemented) {
                    _javascriptInterface.tryCallMobileBack();
                } else {
                    _javascriptInterface.checkIfPopupExists(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean existsPopup) {
                            if (existsPopup) {
                                _javascriptInterface.closePopup();
                            } else {
                                _javascriptInterface.checkIfPreviousStepExists(new ValueCallback<Boolean>() {
                                    @Override
                                    public void onReceiveValue(Boolean existsPreviousStep) {
                                        if (existsPreviousStep) {
                                            _javascriptInterface.goToPreviousStep();
                                        } else {
                                            _javascriptInterface.checkIfCancelExists(new ValueCallback<Boolean>() {
                                                @Override
                                                public void onReceiveValue(Boolean existsCancel) {
                                                    if (existsCancel) {
                                                        _javascriptInterface.cancelWorkflow();
                                                    } else if (_webView.canGoBack()) {
                                                        _webView.goBack();
                                                    } else {
                                                        logoutAndClose();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * When the page reports a continue-later action it is triggered instead of closing here;
     * otherwise the fragment logs out and closes.
     */
    private void saveAndClose(){
        _javascriptInterface.checkIfContinueLaterExists(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if (value) {
                    _javascriptInterface.continueLater();
                } else {
                    logoutAndClose();
                }
            }
        });
    }

    /**
     * A parent fragment acting as host takes precedence over the activity; null when neither is a
     * host, and callers then skip closing and titling.
     */
    private IComponentHost getComponentHost(){
        if(getParentFragment() instanceof IComponentHost){
            return (IComponentHost)getParentFragment();
        } else if(getActivity() instanceof IComponentHost){
            return (IComponentHost)getActivity();
        }
        return null;
    }
    //endregion

    public enum ButtonStyle {
        NONE(0),
        CLOSE(1),
        FINISH_LATER(2);

        private int _value;

        ButtonStyle(int value) {
            _value = value;
        }

        private int getValue() {
            return _value;
        }

        /**
         * Values outside 0 to 2 map to null, not NONE.
         */
        private static ButtonStyle fromValue(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return CLOSE;
                case 2:
                    return FINISH_LATER;
                default:
                    return null;
            }
        }
    }

    /**
     * Missing arguments mean NONE, and a missing key reads as 0, which also maps to NONE.
     */
    private ButtonStyle getButtonStyle(){
        if(getArguments() == null) {
            return ButtonStyle.NONE;
        } else {
            return ButtonStyle.fromValue(getArguments().getInt(KEY_BUTTON_STYLE));
        }
    }

    /**
     * Opens the URL in the device browser: directly once "yes always" has been saved, otherwise
     * after a dialog. Yes launches once, yes always saves the choice and launches, and no closes
     * the fragment.
     */
    private void launchToExternalBrowser(final String targetUrl) {
        if (getContext() == null) {
            return;
        }
        SharedPreferences sharedPrefs = getContext().getSharedPreferences(MYCHART_WEB_VIEW_PREFERENCES, Context.MODE_PRIVATE);

        // alwaysLaunch will always be false except the following case: If the user has selected 'yes always' on the
        // dialog to launch to external browser.
        boolean alwaysLaunch = false;
        if (sharedPrefs.contains(MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH)) {
            alwaysLaunch = sharedPrefs.getBoolean(MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH, false);
        }

        if (alwaysLaunch) {
            launchBrowserWithAuditAndCloseOnResume(targetUrl);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.wp_mychart_feature_to_browser_title)
                    .setMessage(R.string.wp_mychart_feature_to_browser_message)
                    .setPositiveButton(R.string.wp_mychart_feature_to_browser_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            launchBrowserWithAuditAndCloseOnResume(targetUrl);
                        }
                    })
                    .setNeutralButton(R.string.wp_mychart_feature_to_browser_yes_always, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (getContext() == null) {
                                return;
                            }

                            SharedPreferences sharedPrefs = getContext().getSharedPreferences(MYCHART_WEB_VIEW_PREFERENCES, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            // commit writes synchronously, so the choice is stored before the
                            // browser opens.
                            editor.putBoolean(MYCHART_WEB_VIEW_PREFERENCES_ALWAYS_LAUNCH, true).commit();

                            launchBrowserWithAuditAndCloseOnResume(targetUrl);
                        }
                    })
                    .setNegativeButton(R.string.wp_mychart_feature_to_browser_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (getComponentHost() != null) {
                                getComponentHost().closeComponentFragment(getId());
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Button clicks also dismiss the dialog; after a yes, _closeOnResume
                            // is already true, so closing is left to onResume when the user
                            // returns.
                            if (getComponentHost() != null && !_closeOnResume) {
                                getComponentHost().closeComponentFragment(getId());
                            }
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Writes an opened-in-browser audit entry only when a current patient context exists, opens
     * the browser, then sets _closeOnResume so returning to the app closes this fragment.
     */
    private void launchBrowserWithAuditAndCloseOnResume(String targetUrl) {
        IApplicationComponentAPI api = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (api != null && api.getCurrentPatientContext() != null) {
            AuditUtil.writeEntryToE1M(AuditUtil.createEntry(AuditUtil.E1MEntryType.ACTIVITY_OPENED_IN_BROWSER));
        }

        WebUtil.launchBrowser(getActivity(), targetUrl);
        _closeOnResume = true;
    }
    //endregion
}
