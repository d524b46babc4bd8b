/*
 * Loads one event through the interactor on the threads chosen by the injected scheduler. It shows
 * progress around the load and passes either the event to the view or the failure to the error
 * handler.
 */
package com.ixlato.lib.nchmc.timeline.timeline.event;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class TimelineEventPresenter extends BasePresenterRx2<TimelineEventContract.View> implements TimelineEventContract.Presenter {

	private final TimelineEventContract.Interactor interactor;

	public TimelineEventPresenter(TimelineEventContract.Interactor interactor, Mvp.ErrorHandler errorHandler, IObservableSchedulerRx2 scheduler) {
		super(scheduler, errorHandler);
		this.interactor = interactor;
	}

	@Override
	public void getEvent(String id) {
		// Progress is switched on before subscribing and switched off in both the success and the
		// error callbacks.
		getView().showProgress(true);
		// The subscription is registered with the base presenter so that it can be disposed of
		// together with the others it tracks.
		addDisposable(interactor.getEvent(id)
			.compose(getScheduler().<TimelineData>schedule())
			.subscribe(new Consumer<TimelineData>() {
				@Override
				public void accept(TimelineData data) {
					getView().showProgress(false);
					getView().setEvent(data);
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) {
					getView().showProgress(false);
					getErrorHandler().onError(throwable);
				}
			})
		);
	}
}
