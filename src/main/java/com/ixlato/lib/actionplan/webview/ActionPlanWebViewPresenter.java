/*
 * Loads an action plan's HTML for the view. getNewActionPlanFromTheApi shows the progress
 * indicator, then runs the interactor's request through the base presenter's scheduler. On success
 * it hides progress and hands the HTML to displayActionPlan; any error is passed to the shared
 * error handler.
 */
package com.ixlato.lib.actionplan.webview;

import com.ixlato.lib.actionplan.ActionPlanType;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class ActionPlanWebViewPresenter
    extends BasePresenterRx2<ActionPlanWebViewContract.View>
    implements ActionPlanWebViewContract.Presenter {

    private final ActionPlanWebViewContract.Interactor interactor;

    public ActionPlanWebViewPresenter(
        ActionPlanWebViewContract.Interactor interactor,
        IObservableSchedulerRx2 scheduler,
        Mvp.ErrorHandler errorHandler
    ) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void getNewActionPlanFromTheApi(String profileId, ActionPlanType actionPlanType) {
        getView().showProgress(true);
        // compose applies the scheduler's single transformer before subscribing, and the resulting
        // subscription is registered through the base presenter's addDisposable.
        addDisposable(interactor.getNewActionPlanFromAPi(profileId, actionPlanType)
            .compose(getScheduler().<String>scheduleSingle())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String html) throws Exception {
                    getView().showProgress(false);
                    getView().displayActionPlan(html);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    getErrorHandler().onError(throwable);
                }
            }));
    }
}
