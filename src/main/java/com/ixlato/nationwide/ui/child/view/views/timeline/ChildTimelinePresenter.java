/*
 * Loads timeline ViewData for a child and caches the last successful result together with the
 * child it belongs to. A request for a child with the same birthday as the cached one reuses the
 * cached data. Any other request clears the cache and starts a new load on the base presenter's
 * scheduler.
 */
package com.ixlato.nationwide.ui.child.view.views.timeline;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class ChildTimelinePresenter extends BasePresenterRx2<ChildTimelineContract.View> implements ChildTimelineContract.Presenter {
    private final ChildTimelineContract.Interactor interactor;
    /**
     * Non-null only after a successful load for currentChild.
     */
    private ChildTimelineContract.ViewData currentViewData;
    private Child currentChild;

    public ChildTimelinePresenter(ChildTimelineContract.Interactor interactor, Mvp.ErrorHandler errorHandler, IObservableSchedulerRx2 rx) {
        super(rx, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void getTimelineData(Child child) {
        // The match compares only the birthday in seconds, not any other field of the child.
        if (currentViewData != null && currentChild != null && currentChild.getBirthdayInSeconds() == child.getBirthdayInSeconds()) {
            getView().setTimelineData(currentViewData);
        } else {
            // The new child becomes the tracked one before the request and the last child's data
            // is dropped; data is cached again only when the load succeeds.
            currentChild = child;
            currentViewData = null;
            getView().showProgress(true);
            addDisposable(interactor.getTimelineData(child).compose(getScheduler().schedule()).subscribe(new Consumer<ChildTimelineContract.ViewData>() {
                @Override
                public void accept(ChildTimelineContract.ViewData data) {
                    currentViewData = data;
                    getView().showProgress(false);
                    getView().setTimelineData(data);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    getView().showProgress(false);
                    // On failure the cache stays empty, so the next call loads again.
                    getErrorHandler().onError(throwable);
                }
            }));
        }
    }
}
