/*
 * Acts as a routing screen. It reads the profile id, user name and action plan type from its
 * launch intent and asks its presenter to fetch the saved settings for that type. It then starts
 * either the web view screen or the setup screen and finishes itself. The three extras are kept in
 * fields because launchChosenActivity, called back later by the presenter, forwards them unchanged
 * to whichever screen it starts.
 */
package com.ixlato.lib.actionplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlato.lib.actionplan.setup.ActionPlanSetupActivity;
import com.ixlato.lib.actionplan.webview.ActionPlanWebViewActivity;
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity;

import org.koin.java.KoinJavaComponent;

public class ActionPlanActivity extends MvpDhBaseActivity<ActionPlanContract.View, ActionPlanContract.Presenter> implements ActionPlanContract.View {
    private static final String EXTRA_PROFILE_ID = "extra_profile_id";
    private static final String EXTRA_USER_NAME = "extra_user_name";
    private static final String EXTRA_ACTION_PLAN_TYPE = "extra_action_plan_type";

    private static final String TAG = "ActionPlanActivity";

    private String profileId;
    private String userName;
    private ActionPlanType actionPlanType;

    public static Intent getLaunchIntent(final Context context, String profileId, String userName, ActionPlanType actionPlanType) {
        return new Intent(context, ActionPlanActivity.class)
                .putExtra(EXTRA_PROFILE_ID, profileId)
                .putExtra(EXTRA_USER_NAME, userName)
                .putExtra(EXTRA_ACTION_PLAN_TYPE, actionPlanType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSubtitle(false);

        profileId = getIntent().getStringExtra(EXTRA_PROFILE_ID);
        userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        // The launch intent must carry this extra, since the next line calls a method on it
        // straight away.
        actionPlanType = (ActionPlanType) getIntent().getSerializableExtra(EXTRA_ACTION_PLAN_TYPE);

        getPresenter().chooseLaunchActivityApi(actionPlanType.getAssetFormJson(), profileId, actionPlanType);
    }

    @Override
    public void launchChosenActivity(boolean isWebView) {
        Intent intent;
        if (isWebView) {
            intent = ActionPlanWebViewActivity.getLaunchIntent(getApplicationContext(), profileId, userName, actionPlanType);
        } else {
            intent = ActionPlanSetupActivity.getLaunchIntent(getApplicationContext(), profileId, userName, actionPlanType);
        }
        // The presenter calls this method with true when saved plan data exists. The no-animation
        // flag on the new screen and the zero transitions here suppress window animations on both
        // sides of the switch. Finishing takes this routing screen off the back stack, so Back
        // does not return to it.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

        // override transitions to skip the standard window animations
        overridePendingTransition(0, 0);
        finishAfterTransition();
    }

    @Override
    public ActionPlanContract.Presenter createPresenter() {
        // The presenter comes from the Koin container instead of being built here, so its
        // interactor, scheduler and error handler are supplied by that module.
        return KoinJavaComponent.<ActionPlanContract.Presenter>get(ActionPlanContract.Presenter.class);
    }
}
