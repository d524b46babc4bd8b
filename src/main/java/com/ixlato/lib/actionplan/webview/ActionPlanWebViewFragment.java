/*
 * Shows an action plan's HTML, fetched through the presenter, and lets the user share or edit it.
 * onCreate copies the newInstance arguments into fields, and onCreateView binds the loading view,
 * web view and share label. onStart then asks the presenter for the plan, and the presenter
 * answers through displayActionPlan, which renders the HTML and keeps it. A share click turns that
 * stored HTML into a titled Spanned for a chooser. The edit menu item opens the setup screen
 * prefilled with the same profile, name and type.
 */
package com.ixlato.lib.actionplan.webview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ShareCompat;

import com.ixlato.lib.actionplan.ActionPlanType;
import com.ixlato.lib.actionplan.R;
import com.ixlato.lib.actionplan.setup.ActionPlanSetupActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.koin.java.KoinJavaComponent;

public class ActionPlanWebViewFragment extends
    MvpFragment<ActionPlanWebViewContract.View, ActionPlanWebViewContract.Presenter>
    implements
    ActionPlanWebViewContract.View,
        View.OnClickListener {

    public static final String TAG = "ActionPlanWebViewFragment";

    private static final String EXTRA_PROFILE_ID = "extra_profile_id";
    private static final String EXTRA_USER_NAME = "extra_user_name";
    private static final String EXTRA_ACTION_PLAN_TYPE = "extra_action_plan_type";

    private String mProfileId;
    private String mUserName;
    private ActionPlanType mActionPlanType;

    private View mLoading;
    private WebView mWebView;
    private TextView mTvShare;

    /**
     * Holds the last HTML from the presenter. It stays null until the first load succeeds, and
     * share clicks are ignored until then.
     */
    private String mHtml;

    public ActionPlanWebViewFragment() { }

    /**
     * The type travels as Serializable and is cast back to ActionPlanType in onCreate, so only
     * ActionPlanType values may be passed.
     */
    public static ActionPlanWebViewFragment newInstance(
            String profileId, String userName, Serializable actionPlanType
    ) {

        ActionPlanWebViewFragment fragment = new ActionPlanWebViewFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PROFILE_ID, profileId);
        args.putString(EXTRA_USER_NAME, userName);
        args.putSerializable(EXTRA_ACTION_PLAN_TYPE, actionPlanType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mProfileId = args.getString(EXTRA_PROFILE_ID);
            mUserName = args.getString(EXTRA_USER_NAME);
            mActionPlanType = (ActionPlanType) args.getSerializable(EXTRA_ACTION_PLAN_TYPE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.action_plan_fragment_webview, container, false);

        mLoading = view.findViewById(R.id.dh_include_loading);
        mTvShare = view.findViewById(R.id.actionPlanWebviewTvSubtitleShare);
        mTvShare.setOnClickListener(this);
        mWebView = view.findViewById(R.id.actionPlanWebviewWebView);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below are never
        // invoked, and the edit item does not appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not just the first, so coming back to this screen fetches the plan
        // again, for example after the setup screen opened from the edit item.
        getPresenter().getNewActionPlanFromTheApi(mProfileId, mActionPlanType);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_plan_menu_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionPlanMenuEditAction) {
            Intent intent = ActionPlanSetupActivity.getLaunchIntentPrefill(
                    getContext(), mProfileId, mUserName, mActionPlanType
            );
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void displayActionPlan(final String html) {
        mHtml = html;
        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionPlanWebviewTvSubtitleShare) {
            if (mHtml == null) {
                return;
            }

            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getActivity());
            final String sharingSubject;
            final String sharingHeader;
            final String sharingBody;
            // Each known plan type chooses its own subject string, using the named variant when a
            // user name is present; any other type falls back to the default strings. For SAP with
            // the name "Ann", the subject is action_plan_sap_export_named formatted with "Ann". In
            // every branch the header equals the subject and the body is the stored HTML.
            if (mActionPlanType.equals(ActionPlanType.SAP)) {
                if (!DhUtils.isEmpty(mUserName)) {
                    sharingSubject = getString(R.string.action_plan_sap_export_named, mUserName);
                    sharingHeader = sharingSubject;
                }
                else {
                    sharingSubject = getString(R.string.action_plan_sap_export);
                    sharingHeader = sharingSubject;
                }
                sharingBody = mHtml;
            } else if (mActionPlanType.equals(ActionPlanType.HYGIENE)) {
                if (!DhUtils.isEmpty(mUserName)) {
                    sharingSubject = getString(R.string.action_plan_hygiene_export_named, mUserName);
                    sharingHeader = sharingSubject;
                }
                else {
                    sharingSubject = getString(R.string.action_plan_hygiene_export);
                    sharingHeader = sharingSubject;
                }
                sharingBody = mHtml;
            } else if (mActionPlanType.equals(ActionPlanType.HEADACHE)) {
                if (!DhUtils.isEmpty(mUserName)) {
                    sharingSubject = getString(R.string.action_plan_headache_export_named, mUserName);
                    sharingHeader = sharingSubject;
                }
                else {
                    sharingSubject = getString(R.string.action_plan_headache_export);
                    sharingHeader = sharingSubject;
                }
                sharingBody = mHtml;
            } else {
                if (!DhUtils.isEmpty(mUserName)) {
                    sharingSubject = getString(R.string.action_plan_default_export_named, mUserName);
                    sharingHeader = sharingSubject;
                }
                else {
                    sharingSubject = getString(R.string.action_plan_default_export);
                    sharingHeader = sharingSubject;
                }
                sharingBody = mHtml;
            }

            // The header goes in front of the body, and the style blocks are stripped first so the
            // conversion below sees only content markup.
            String htmlText = sharingHeader + removeStyleText(sharingBody);
            Spanned spannedTxt;
            // API 24 added the flags overload, and older releases use the three-argument form.
            // Both pass HtmlTagHandler, which the parser calls for tags it does not handle itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spannedTxt = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler());
            } else {
                spannedTxt = Html.fromHtml(htmlText, null, new HtmlTagHandler());
            }
            builder.setSubject(sharingSubject);
            builder.setText(spannedTxt);
            builder.setType("text/html");
            builder.startChooser();
        }
    }

    /**
     * Removes each <style> block, contents included. The reluctant +? ends each match at the
     * nearest closing tag, so '<style>a</style>x<style>b</style>' keeps 'x' instead of losing
     * everything between the first and last tags. [\s\S] lets a block span newlines, and
     * '<style></style>' is left alone because + needs at least one character. The first replaceAll
     * already removes all matches; the loop repeats it once per block found in the input.
     */
    private String removeStyleText(String inputString) {
        String outputString = inputString;
        String regex = "<style>([\\s\\S]+?)</style>";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(inputString);
        while (matcher.find()) {
            outputString = outputString.replaceAll(regex, "");
        }
        return outputString;
    }

    @Override
    public ActionPlanWebViewContract.Presenter createPresenter() {
        // The presenter is taken from the Koin container, so its interactor, scheduler and error
        // handler come from the Koin module definitions.
        return KoinJavaComponent.get(ActionPlanWebViewContract.Presenter.class);
    }

    @Override
    public void displayError(String message) {

    }

}
