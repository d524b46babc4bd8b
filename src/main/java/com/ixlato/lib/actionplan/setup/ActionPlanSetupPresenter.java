/*
 * Runs the save and load calls for the setup form on the scheduler's threads and reports their
 * results to the view, registering each subscription with the base presenter. A successful save
 * hides progress and moves on through launchWebViewActivity. A successful load converts the saved
 * JSON into an immutable form map for prefilling. Errors in either call go only to the shared
 * error handler.
 */
package com.ixlato.lib.actionplan.setup;

import com.ixlato.lib.actionplan.ActionPlanType;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.settings.responses.Settings;
import com.ixlato.lib.nchmc.settings.responses.SettingsResponse;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Consumer;

public class ActionPlanSetupPresenter extends BasePresenterRx2<ActionPlanSetupContract.View> implements ActionPlanSetupContract.Presenter {
    private final ActionPlanSetupContract.Interactor interactor;

    public ActionPlanSetupPresenter(final ActionPlanSetupContract.Interactor interactor, final IObservableSchedulerRx2 scheduler, final Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    public void postActionPlan(String profileId, Settings settings_body) {
        addDisposable(interactor.postActionPlan(profileId, settings_body).compose(getScheduler().<SettingsResponse>scheduleSingle()).subscribe(new Consumer<SettingsResponse>() {
                    @Override
                    public void accept(SettingsResponse actionPlan) {
                        // Progress is hidden only on success; on the error path below, the view is
                        // not called at all.
                        getView().showProgress(false);
                        getView().launchWebViewActivity();
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getErrorHandler().onError(throwable);
                    }
                }));
    }

    public void getActionPlan(String profileId, ActionPlanType actionPlanType) {
        addDisposable(interactor.getActionPlan(profileId, actionPlanType.getApiType()).compose(getScheduler().<SettingsResponse>scheduleSingle()).subscribe(new Consumer<SettingsResponse>() {
                    @Override
                    public void accept(SettingsResponse actionPlanModel) {
                        // The saved data is a JSON object. A JSON null, meaning no saved
                        // plan, is read as an empty object.
                        JsonElement data = actionPlanModel.getProfileSettings().getData();
                        // Any shape other than an object, such as a JSON array or primitive, also
                        // gives an empty object, so the form opens blank: data [] yields {} and an
                        // empty prefill map.
                        JsonObject gsonJsonObject = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                        DhFormsImmutableMap ImmutableActionPlanModel = new DhFormsImmutableMap(gsonJsonObject);
                        getView().setPrefillActionPlan(ImmutableActionPlanModel);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed load leaves the form unset, because setPrefillActionPlan is the
                        // only place the prefill path fills it.
                        getErrorHandler().onError(throwable);
                    }
                }));
    }
}
