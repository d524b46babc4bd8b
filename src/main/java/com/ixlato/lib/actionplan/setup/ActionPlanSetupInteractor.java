/*
 * Adapts the settings API service for the setup screen: it saves an action plan as profile
 * settings and fetches the saved plan for one API type, returning the service's Single in both
 * cases.
 */
package com.ixlato.lib.actionplan.setup;

import com.ixlato.lib.nchmc.settings.api.SettingsApiService;
import com.ixlato.lib.nchmc.settings.responses.Settings;
import com.ixlato.lib.nchmc.settings.responses.SettingsResponse;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

public class ActionPlanSetupInteractor implements ActionPlanSetupContract.Interactor {
    private final SettingsApiService settingsApiService;

    public ActionPlanSetupInteractor(final SettingsApiService settingsApiService) {
        this.settingsApiService = settingsApiService;
    }

    @CheckReturnValue
    public Single<SettingsResponse> postActionPlan(String profileId, Settings settings_body) {
        return settingsApiService.postProfileSettings(profileId, settings_body);
    }

    // Method to fetch the saved Action Plan settings
    @CheckReturnValue
    public Single<SettingsResponse> getActionPlan(String profileId, String apiType) {
        // The argument order differs from this method's own: the service takes the API type first,
        // then the profile id.
        return settingsApiService.getProfileSettings(apiType, profileId);
    }
}
