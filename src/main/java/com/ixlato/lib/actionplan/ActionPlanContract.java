/*
 * Defines the MVP roles for the routing step: the interactor returns the saved settings for a
 * profile as a Single, the presenter turns them into a launch decision, and the view starts the
 * chosen screen.
 */
package com.ixlato.lib.actionplan;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.settings.responses.SettingsResponse;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

public class ActionPlanContract {
    public interface Interactor {
        @CheckReturnValue
        Single<SettingsResponse> getActionPlanApi (String assetFormJson, String profileId, ActionPlanType actionPlanType);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void chooseLaunchActivityApi (String assetFormJson, String profileId, ActionPlanType actionPlanType);
    }

    public interface View extends Mvp.View {
        void launchChosenActivity(boolean isWebView);
    }
}
