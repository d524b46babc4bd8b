/*
 * Loads history items for a child and drives the view's progress indicator around each load.
 * newInstance wires a JournalHistoryInteractor with the subscribeIoObserveAndroidMain scheduler
 * and an error handler taken from Koin.
 */
package com.ixlato.lib.nchmc.tools.ui.base.all;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class JournalHistoryPresenter extends BasePresenterRx2<JournalHistoryContract.View>
    implements JournalHistoryContract.Presenter {

  private JournalHistoryContract.Interactor interactor;

  public JournalHistoryPresenter(
      @NonNull JournalHistoryContract.Interactor interactor,
      @NonNull IObservableSchedulerRx2 observableScheduler,
      @NonNull Mvp.ErrorHandler errorHandler) {
    super(observableScheduler, errorHandler);
    this.interactor = interactor;
  }

  public static JournalHistoryContract.Presenter newInstance(Context context, Journal journal) {
    return new JournalHistoryPresenter(new JournalHistoryInteractor(context, journal),
      IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), KoinJavaComponent.get(Mvp.ErrorHandler.class));
  }

  /**
   * Progress is shown before subscribing and hidden on both success and error. On error the
   * handler is notified first, and the view then receives null instead of a list.
   */
  @Override public void getItems(String childId) {
    getView().showProgress(true);
    this.addDisposable(interactor.getItems(childId).compose(getScheduler().schedule()).subscribe(new Consumer<List<JournalHistoryContract.ViewModel>>() {
      @Override public void accept(List<JournalHistoryContract.ViewModel> items) throws Exception {
        getView().setItems(items);
        getView().showProgress(false);
      }
    }, new Consumer<Throwable>() {
      @Override public void accept(Throwable throwable) throws Exception {
        getErrorHandler().onError(throwable);
        getView().setItems(null);
        getView().showProgress(false);
      }
    }));
  }
}
