/*
 * Decides which action plan screen to open. It shows a full-screen loading indicator and requests
 * the saved settings through the interactor on the scheduler's threads. When the saved data is
 * present it tells the view to launch the web view screen, and when the data is a JSON null it
 * launches the setup screen. The subscription is registered with the base presenter, and the
 * loading indicator is hidden on both success and error.
 */
package com.ixlato.lib.actionplan;

import com.ixlato.lib.loading.LoadingType;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.settings.responses.SettingsResponse;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class ActionPlanPresenter extends BasePresenterRx2<ActionPlanContract.View> implements ActionPlanContract.Presenter {
    private final ActionPlanContract.Interactor interactor;

    public ActionPlanPresenter(final ActionPlanContract.Interactor interactor, final IObservableSchedulerRx2 scheduler, final Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void chooseLaunchActivityApi(String assetFormJson, String profileId, ActionPlanType actionPlanType) {
        final LoadingType loadingType = LoadingType.IndeterminateCircleFullActivity.INSTANCE;
        final ActionPlanContract.View view = getView();
        view.showLoading(loadingType, true);
        addDisposable(interactor.getActionPlanApi(assetFormJson, profileId, actionPlanType).compose(getScheduler().<SettingsResponse>scheduleSingle()).subscribe(new Consumer<SettingsResponse>() {
                    @Override
                    public void accept(SettingsResponse entireAPJson) {
                        // isJsonNull is true only for a JSON null value. Any other value,
                        // including an empty object, counts as saved data and selects the web
                        // view: data {} gives launchChosenActivity(true).
                        boolean isDataNull = entireAPJson.getProfileSettings().getData().isJsonNull();
                        getView().launchChosenActivity(!isDataNull);
                        getView().showLoading(loadingType, false);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors go to the shared error handler and no screen is launched, so the
                        // routing activity stays open with the loading indicator hidden.
                        getErrorHandler().onError(throwable);
                        getView().showLoading(loadingType, false);

                    }
                }));
    }
}
