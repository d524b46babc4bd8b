/*
 * Hosts the action plan setup form. It unpacks the profile id, user name, action plan type and
 * prefill flag from its intent and hands them to a single setup fragment. After recreation it
 * finds that fragment again by tag instead of adding a second copy. It forwards activity results
 * to the fragment and, as the fragment's listener, shows or hides the toolbar progress indicator.
 * The two launch intents differ in the prefill flag: false opens a blank form, true makes the
 * fragment load the saved plan first.
 */
package com.ixlato.lib.actionplan.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.actionplan.ActionPlanType;
import com.ixlato.lib.actionplan.R;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;

import java.io.Serializable;

/**
 * This activity is responsible for setting up an action plan.
 */
public class ActionPlanSetupActivity extends DhBaseActivity implements ActionPlanSetupFragment.Listener {
    private static final String EXTRA_PROFILE_ID = "extra_profile_id";
    private static final String EXTRA_USER_NAME = "extra_user_name";
    private static final String EXTRA_PREFILL = "extra_prefill";
    private static final String EXTRA_ACTION_PLAN_TYPE = "extra_action_plan_type";

    private Fragment mFragment;

    /**
     * Opens a blank form. actionPlanType is typed Serializable here, but onCreate casts it back to
     * ActionPlanType, so callers must pass that type.
     */
    public static Intent getLaunchIntent(final Context context, String profileId, String userName, Serializable actionPlanType) {
        return new Intent(context, ActionPlanSetupActivity.class)
                .putExtra(EXTRA_PROFILE_ID, profileId)
                .putExtra(EXTRA_PREFILL, false)
                .putExtra(EXTRA_USER_NAME, userName)
                .putExtra(EXTRA_ACTION_PLAN_TYPE, actionPlanType)
                // Start this activity without a transition animation.
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    /**
     * Opens the form prefilled from the saved plan. Unlike getLaunchIntent, this one sets no
     * no-animation flag.
     */
    public static Intent getLaunchIntentPrefill(final Context context, String profileId, String userName, ActionPlanType actionPlanType) {
        return new Intent(context, ActionPlanSetupActivity.class)
                .putExtra(EXTRA_PROFILE_ID, profileId)
                .putExtra(EXTRA_USER_NAME, userName)
                .putExtra(EXTRA_ACTION_PLAN_TYPE, actionPlanType)
                .putExtra(EXTRA_PREFILL, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String profileId = getIntent().getStringExtra(EXTRA_PROFILE_ID);
        // Defaults to false, the blank form path, when the extra is absent.
        final boolean isPrefillProcess = getIntent().getBooleanExtra(EXTRA_PREFILL, false);
        final String userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        final ActionPlanType actionPlanType = ((ActionPlanType) getIntent().getSerializableExtra(EXTRA_ACTION_PLAN_TYPE));

        // After a configuration change the fragment manager restores the fragment under this tag.
        // Looking it up first keeps a single instance instead of stacking a new one on top.
        mFragment = getSupportFragmentManager().findFragmentByTag(ActionPlanSetupFragment.TAG);
        if (mFragment == null) {
            mFragment = ActionPlanSetupFragment.newInstance(profileId, userName, actionPlanType, isPrefillProcess);
            ActivityUtils.addFragment(getSupportFragmentManager(), mFragment, ActionPlanSetupFragment.TAG, false, false);
        } else if (mFragment.isDetached()) {
            getSupportFragmentManager().beginTransaction()
                    .attach(mFragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the form fragment, which hands them to its entry form view.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_default;
    }

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }
}
