/*
 * Shows the action plan entry form, built from the asset named by the action plan type, and
 * connects it to the setup presenter. Arguments from newInstance are read in onCreate, and
 * onCreateView builds the form view and the form definition. onActivityCreated then either fills
 * the form with an empty map or asks the presenter for saved values, which come back through
 * setPrefillActionPlan. Submitting posts the entered data as settings, and a successful save ends
 * in launchWebViewActivity. The host activity must implement Listener to receive progress changes,
 * and a soft keyboard helper hides the bottom buttons while the keyboard is open.
 */
package com.ixlato.lib.actionplan.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.lib.actionplan.ActionPlanType;
import com.ixlato.lib.actionplan.R;
import com.ixlato.lib.actionplan.webview.ActionPlanWebViewActivity;
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper;
import com.ixlato.lib.forms.DhFormBuilderSingleton;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryForm;
import com.ixlato.lib.forms.ui.FormButtonType;
import com.ixlato.lib.forms.ui.FormCallback;
import com.ixlato.lib.forms.ui.FormSettings;
import com.ixlato.lib.forms.ui.IDhEntryFormView;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.settings.responses.Settings;

import org.koin.java.KoinJavaComponent;

public class ActionPlanSetupFragment extends MvpFragment<ActionPlanSetupContract.View, ActionPlanSetupContract.Presenter> implements ActionPlanSetupContract.View, FormCallback, DhSoftKeyboardStateHelper.SoftKeyboardStateListener {

    public static final String TAG = "ActionPlanSetupFragment";
    private static final String EXTRA_PROFILE_ID = "extra_profile_id";
    private static final String EXTRA_USER_NAME = "extra_user_name";
    private static final String EXTRA_PREFILL = "extra_prefill";
    private static final String EXTRA_ACTION_PLAN_TYPE = "extra_action_plan_type";

    private Listener mListener;

    private IDhEntryFormView entryFormView;
    private DhSoftKeyboardStateHelper keyboardStateHelper;

    private ActionPlanType mActionPlanType;
    private IEntryForm entryForm;
    private String mProfileId;
    private boolean mIsPrefill;
    private String mUserName;

    /**
     * Arguments go in a Bundle rather than in fields so the fragment manager can rebuild the
     * fragment with them after recreation.
     */
    public static ActionPlanSetupFragment newInstance(String profileId, String userName, ActionPlanType actionPlanType, boolean isPrefillProcess) {
        ActionPlanSetupFragment fragment = new ActionPlanSetupFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PROFILE_ID, profileId);
        args.putBoolean(EXTRA_PREFILL, isPrefillProcess);
        args.putString(EXTRA_USER_NAME, userName);
        args.putSerializable(EXTRA_ACTION_PLAN_TYPE, actionPlanType);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // onCreateView needs mActionPlanType to be set here to pick the form asset.
        if (args != null) {
            mProfileId = args.getString(EXTRA_PROFILE_ID);
            mIsPrefill = args.getBoolean(EXTRA_PREFILL);
            mUserName = args.getString(EXTRA_USER_NAME);
            mActionPlanType = (ActionPlanType) args.getSerializable(EXTRA_ACTION_PLAN_TYPE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Checked at attach so that a host without Listener fails at once, instead of later when
        // showProgress first calls mListener.
        if (!(context instanceof Listener)) {
            throw new IllegalStateException("Error context needs to implement ActionPlanSetupFragment.Listener");
        }

        mListener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.action_plan_fragment_setup, container, false);
        entryFormView = (IDhEntryFormView) view.findViewById(R.id.actionPlanSetupEntryFormView);

        final FormSettings formSettings = new FormSettings.Builder(getContext())
                .buttonType(FormButtonType.RECTANGLE)
                .positiveButtonText(getString(R.string.action_plan_save))
                .positiveButtonLastText(getString(R.string.action_plan_save))
                .showDividers(false)
                .showProgress(false)
                .build();

        entryFormView.setupView(this, formSettings, this);
        // savedInstanceState is null on first creation and holds what onSaveInstanceState stored
        // after recreation; restoreState receives it either way.
        entryFormView.restoreState(savedInstanceState);

        keyboardStateHelper = new DhSoftKeyboardStateHelper(view);
        keyboardStateHelper.addSoftKeyboardStateListener(this);

        // The form definition comes from the asset named by the action plan type, the same asset
        // name the routing screen passes to its presenter.
        entryForm = DhFormBuilderSingleton.getInstance().getEntryFormFromAsset(this.getContext(), mActionPlanType.getAssetFormJson());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so entryFormView and entryForm are set on both paths. On
        // the prefill path the form is only set once setPrefillActionPlan receives the presenter's
        // result.
        if (mIsPrefill) {
            // path with api data
            getPresenter().getActionPlan(mProfileId, mActionPlanType);
        } else {
            // path with blank form
            entryFormView.setEntryForm(entryForm, DhFormsImmutableMap.EMPTY, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the old host, which means showProgress
        // must not be called after detach.
        mListener = null;
    }

    @Override
    public void showProgress(boolean shouldShow) {
        mListener.showProgressIndicator(shouldShow);
    }

    @Override
    public void launchWebViewActivity() {
        // With prefill, a successful save only closes this screen. Without prefill, the web view
        // screen is started first, and then this one finishes so Back does not return to the form.
        if (mIsPrefill) {
            getActivity().finish();
        } else {
            startActivity(ActionPlanWebViewActivity.getLaunchIntent(getContext(), mProfileId, mUserName, mActionPlanType));
            getActivity().finish();
        }
    }

    @Override
    public void setPrefillActionPlan(DhFormsImmutableMap actionPlanModel) {
        entryFormView.setEntryForm(entryForm, actionPlanModel, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The entry form view receives every result that reaches this fragment, including those
        // the host activity forwards.
        entryFormView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removing the listener and dropping the helper stop keyboard callbacks from reaching
        // entryFormView after its view is gone.
        if (keyboardStateHelper != null) {
            keyboardStateHelper.removeSoftKeyboardStateListener(this);
            keyboardStateHelper = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        entryFormView.saveState(outState);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // The bottom buttons are hidden while the keyboard is up and shown again when it closes.
        entryFormView.showBottomButtons(false);
    }

    @Override
    public void onSoftKeyboardClosed() {
        entryFormView.showBottomButtons(true);
    }

    @Override
    public void onEntryFormSubmit(DhFormsImmutableMap entryData) {
        // Wraps the entered values as a JSON object under the type's API type, the same key the
        // prefill path uses to load them.
        getPresenter().postActionPlan(mProfileId, new Settings(mActionPlanType.getApiType(), entryData.toJsonObject()));
    }

    @Override
    public void onEntryFormCancel() {
        getActivity().finish();
    }

    @Override
    public void onEntryFormRequiredError(DhFormsImmutableMap entryFormData) {
        // Not handled.
    }

    @Override
    public void onEntryFormTitleChanged(CharSequence title, boolean cancelButton) {
        // Not handled.
    }

    @Override
    public void displayError(String errorMsg) {
        // Not handled.
    }

    @Override
    public ActionPlanSetupContract.Presenter createPresenter() {
        return KoinJavaComponent.<ActionPlanSetupContract.Presenter>get(ActionPlanSetupContract.Presenter.class);
    }

    public interface Listener {
        void showProgressIndicator(boolean shouldShow);
    }
}
