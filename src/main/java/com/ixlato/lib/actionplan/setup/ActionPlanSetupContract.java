/*
 * Defines the MVP roles for editing an action plan. The interactor posts or fetches settings for a
 * profile, and the presenter runs these calls. The view either receives saved values to prefill
 * the form or, once a save succeeds, is told to move on to the web view.
 */
package com.ixlato.lib.actionplan.setup;

import com.ixlato.lib.actionplan.ActionPlanType;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.settings.responses.Settings;
import com.ixlato.lib.nchmc.settings.responses.SettingsResponse;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

public class ActionPlanSetupContract {
    public interface Interactor {
        @CheckReturnValue
        Single<SettingsResponse> postActionPlan(String profileId, Settings settings);

        @CheckReturnValue
        Single<SettingsResponse> getActionPlan(String profileId, String apiType);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void postActionPlan(String profileId, Settings settings);

        void getActionPlan(String profileId, ActionPlanType actionPlanType);
    }

    public interface View extends Mvp.View {
        void launchWebViewActivity();

        void setPrefillActionPlan(DhFormsImmutableMap apImmutableMap);
    }
}
