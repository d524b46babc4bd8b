/*
 * Connects the history view to the interactor. Each load subscribes through the shared scheduler
 * transformer, keeps its subscription with addDisposable and hands the result or error back to the
 * view. After attachView, it also listens on Rx2Bus for TimelineEventsUpdatedEvent and reloads the
 * items, so the history refreshes when timeline events change elsewhere.
 */
package com.ixlato.lib.nchmc.timeline.timeline.history;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.lib.nchmc.timeline.timeline.TimelineEventsUpdatedEvent;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class TimelineHistoryPresenter extends BasePresenterRx2<TimelineHistoryContract.View>
    implements TimelineHistoryContract.Presenter {

  private final TimelineHistoryContract.Interactor interactor;

  public TimelineHistoryPresenter(
      TimelineHistoryContract.Interactor interactor,
      Mvp.ErrorHandler errorHandler,
      IObservableSchedulerRx2 scheduler) {
    super(scheduler, errorHandler);
    this.interactor = interactor;
  }

  @Override
  public void attachView(TimelineHistoryContract.View view) {
    super.attachView(view);
    // The reload uses the child id carried by the event, not the id the view first asked for.
    addDisposable(Rx2Bus.getInstance()
                      .register(TimelineEventsUpdatedEvent.class)
                      .compose(getScheduler().schedule())
                      .subscribe(new Consumer<TimelineEventsUpdatedEvent>() {
                        @Override
                        public void accept(TimelineEventsUpdatedEvent event) {
                          getItems(event.getChildId());
                        }
                      }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                          Timber.e(throwable,
                                   "Error updating history tab from TimelineEventsUpdatedEvent");
                        }
                      })
    );
  }

  @Override
  public void getItems(String childId) {
    // Progress is shown before subscribing and cleared on both outcomes, after the view has
    // received the items or the error.
    getView().showProgress(true);
    addDisposable(interactor.getItems(childId)
                      .compose(getScheduler().schedule())
                      .subscribe(new Consumer<TimelineHistoryContract.ViewModel>() {
                        @Override
                        public void accept(TimelineHistoryContract.ViewModel viewModel) {
                          getView().setItems(viewModel);
                          getView().showProgress(false);
                        }
                      }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                          // The view displays whatever the error handler returns for the
                          // throwable.
                          getView().displayError(getErrorHandler().onError(throwable));
                          getView().showProgress(false);
                        }
                      }));
  }

  @Override
  public void getChild(String childId) {
    addDisposable(interactor.getChild(childId)
        .compose(getScheduler().schedule())
        .subscribe(new Consumer<Child>() {
          @Override
          public void accept(Child child) {
            getView().setChild(child);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            // A failed child load only goes to the error handler; the view is not told, so the
            // fragment's send button stays disabled.
            getErrorHandler().onError(throwable);
          }
        })
    );
  }

}
