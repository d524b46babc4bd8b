/*
 * Each tick or untick goes to the interactor as a Completable, and save runs it on the scheduler
 * and tracks its disposable with the base presenter. Success posts a TimelineEventsUpdatedEvent on
 * the shared Rx2Bus with the child id. A failure shows the error and reloads the timeline. Loading
 * shows progress, then hands the timeline or an error to the view.
 */
package com.ixlato.lib.nchmc.timeline.timeline.main;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.timeline.data.Timeline;
import com.ixlato.lib.nchmc.timeline.timeline.TimelineEventsUpdatedEvent;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Loads a child's timeline and sends ticks and unticks of its events to the server. After each
 * saved change it posts a TimelineEventsUpdatedEvent, so the history tab reloads.
 */
public class TimelinePresenter extends BasePresenterRx2<TimelineContract.View> implements TimelineContract.Presenter {

    private final TimelineContract.Interactor interactor;

    public TimelinePresenter(TimelineContract.Interactor interactor, Mvp.ErrorHandler errorHandler, IObservableSchedulerRx2 scheduler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void checkEvents(String id, String eventGroup, long date, String... ids) {
        // The date goes to the interactor together with every id, so one request ticks them all.
        save(id, interactor.checkEvents(id, date, ids));
    }

    @Override
    public void unCheckEvents(String id, String eventGroup, String... ids) {
        save(id, interactor.unCheckEvents(id, ids));
    }

    /**
     * The base presenter holds the disposable, so it can cancel a request that is still running.
     */
    private void save(final String childId, Completable request) {
        addDisposable(request
            .compose(getScheduler().scheduleCompletable())
            .subscribe(new Action() {
                @Override
                public void run() {
                    // Posted only after the server accepts the change, so any subscriber that
                    // reloads gets the saved state.
                    Rx2Bus.getInstance().post(new TimelineEventsUpdatedEvent(childId));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    getView().displayError(getErrorHandler().onError(throwable));
                    // The rows were changed before the request: reload to show the server's state.
                    getTimeline(childId);
                }
            }));
    }

    @Override
    public void getTimeline(String id) {
        // Progress is turned off again on both paths below, on success and on error.
        getView().showProgress(true);
        addDisposable(interactor.getTimeline(id)
            .compose(getScheduler().<Timeline>schedule())
            .subscribe(new Consumer<Timeline>() {
                @Override
                public void accept(Timeline timeline) {
                    getView().showProgress(false);
                    getView().setTimeline(timeline);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    getView().showProgress(false);
                    getView().displayError(getErrorHandler().onError(throwable));
                }
            }));
    }
}
