/*
 * Shows one action plan on its own screen. getLaunchIntent packs the profile id, user name and
 * plan type as extras. onCreate reads them back, sets the plan's name as the subtitle and passes
 * the same three values to the web view fragment.
 */
package com.ixlato.lib.actionplan.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.actionplan.ActionPlanType;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;

public class ActionPlanWebViewActivity extends DhBaseActivity {

    /**
     * These keys are shared by getLaunchIntent and onCreate, so renaming one side alone makes
     * onCreate read null.
     */
    private static final String EXTRA_PROFILE_ID = "extra_profile_id";
    private static final String EXTRA_USER_NAME = "extra_user_name";
    private static final String EXTRA_ACTION_PLAN_TYPE = "extra_action_plan_type";

    public static Intent getLaunchIntent(
        final Context context,
        final String profileId,
        final String userName,
        final ActionPlanType actionPlanType
    ) {
        return new Intent(context, ActionPlanWebViewActivity.class)
            .putExtra(EXTRA_PROFILE_ID, profileId)
            .putExtra(EXTRA_USER_NAME, userName)
            .putExtra(EXTRA_ACTION_PLAN_TYPE, actionPlanType)
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String profileId = getIntent().getStringExtra(EXTRA_PROFILE_ID);
        String userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        ActionPlanType actionPlanType
                = (ActionPlanType) getIntent().getSerializableExtra(EXTRA_ACTION_PLAN_TYPE);

        // The plan type extra is required here: getActionPlanName supplies a string resource id,
        // and a missing extra fails on this line before any fragment exists.
        setSubtitle(getString(actionPlanType.getActionPlanName()));

        Fragment savedFragment = getSupportFragmentManager()
                .findFragmentByTag(ActionPlanWebViewFragment.TAG);
        // After a configuration change the fragment manager restores the fragment under its tag. A
        // new fragment is therefore added only on first creation, and a restored but detached one
        // is reattached rather than duplicated.
        if (savedFragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    ActionPlanWebViewFragment.newInstance(profileId, userName, actionPlanType),
                    ActionPlanWebViewFragment.TAG, false, false);
        } else if (savedFragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().attach(savedFragment).commit();
        }
    }

}
