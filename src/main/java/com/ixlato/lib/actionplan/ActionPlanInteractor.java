/*
 * Fetches the saved profile settings for one action plan type from the settings API service and
 * returns them as a Single.
 */
package com.ixlato.lib.actionplan;

import com.ixlato.lib.nchmc.settings.api.SettingsApiService;
import com.ixlato.lib.nchmc.settings.responses.SettingsResponse;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public class ActionPlanInteractor implements ActionPlanContract.Interactor {
    private final SettingsApiService settingsApiService;

    public ActionPlanInteractor(final SettingsApiService settingsApiService) {
        this.settingsApiService = settingsApiService;
    }

    @Override
    public Single<SettingsResponse> getActionPlanApi(String assetFormJson, String profileId, ActionPlanType actionPlanType) {
        // The request is keyed by the type's API type first and the profile id second. The map
        // step passes each response through unchanged, so subscribers see exactly what the service
        // emits.
        return settingsApiService.getProfileSettings(actionPlanType.getApiType(), profileId)
                .map(new Function<SettingsResponse, SettingsResponse>() {
                    @Override
                    public SettingsResponse apply(final SettingsResponse settingsResponse) {
                        return settingsResponse;
                    }
                });
    }
}
