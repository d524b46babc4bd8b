/*
 * Loads the growth status through the interactor and keeps the last successful text so that later
 * requests can skip the load. Requests run on the base presenter's scheduler, and each
 * subscription is registered with the presenter for disposal.
 */
package com.ixlato.nationwide.ui.child.view.views.growth;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class ChildGrowthPresenter extends BasePresenterRx2<ChildGrowthContract.View> implements ChildGrowthContract.Presenter {
    private final ChildGrowthContract.Interactor interactor;
    /**
     * Null until the first successful load; a failed load leaves any earlier value in place.
     */
    private String currentStatus;

    public ChildGrowthPresenter(ChildGrowthContract.Interactor interactor, IObservableSchedulerRx2 rx, Mvp.ErrorHandler errorHandler) {
        super(rx, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void getStatus(String childId, boolean forceRefresh) {
        // A forced refresh, or having no cached value yet, starts a load; otherwise the cached
        // text is shown at once, with no progress indicator.
        if (forceRefresh || currentStatus == null) {
            getView().showProgress(true);
            addDisposable(interactor.getStatus(childId).compose(getScheduler().schedule()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String data) throws Exception {
                    currentStatus = data;
                    getView().showProgress(false);
                    getView().setStatus(data);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    getView().showProgress(false);
                    // The error handler turns the failure into the message the view shows.
                    getView().displayError(getErrorHandler().onError(throwable));
                }
            }));
        } else {
            getView().setStatus(currentStatus);
        }
    }
}
