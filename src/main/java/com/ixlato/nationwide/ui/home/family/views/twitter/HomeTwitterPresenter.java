/*
 * Loads the latest tweet once and caches the resulting ViewModel, so later getData calls and
 * restored instances show the cached model without a new request. A load shows progress and runs
 * the interactor on the scheduler's threads, then hides progress on either outcome. On success it
 * stores and shows the model; on failure it shows default data and passes the throwable to the
 * error handler. The cache survives recreation through saveState and restoreState.
 */
package com.ixlato.nationwide.ui.home.family.views.twitter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.nationwide.ui.home.family.views.twitter.HomeTwitterContract.Interactor;
import com.ixlato.nationwide.ui.home.family.views.twitter.HomeTwitterContract.Presenter;
import com.ixlato.nationwide.ui.home.family.views.twitter.HomeTwitterContract.View;
import com.ixlato.nationwide.ui.home.family.views.twitter.HomeTwitterContract.ViewModel;

import io.reactivex.functions.Consumer;

public class HomeTwitterPresenter extends BasePresenterRx2<View> implements Presenter {

  private static final String OUT_STATE_TWITTER_VIEW_MODEL = "out_state_twitter_view_model";

  private Interactor interactor;
  private ViewModel model;

  public HomeTwitterPresenter(Interactor interactor, @NonNull Mvp.ErrorHandler errorHandler, @NonNull IObservableSchedulerRx2 scheduler) {
    super(scheduler, errorHandler);
    this.interactor = interactor;
  }

  /**
   * Instance creation convenience.
   *
   * @param ctx context used by the error handler.
   * @return an instance of {@link Presenter}.
   */
  public static Presenter newInstance(Context ctx) {
    return new HomeTwitterPresenter(new HomeTwitterInteractor(),
      new HomeTwitterErrorHandler(ctx), IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
  }

  @Override
  public void restoreState(Bundle bundle) {
    super.restoreState(bundle);
    // getParcelable gives null when nothing was saved under the key. That leaves model unset, so
    // the next getData loads again.
    model = bundle.getParcelable(OUT_STATE_TWITTER_VIEW_MODEL);
  }

  @Override
  public void saveState(Bundle bundle) {
    super.saveState(bundle);
    // The key is written only when a model exists, which matches the null result on restore.
    if (model != null) {
      bundle.putParcelable(OUT_STATE_TWITTER_VIEW_MODEL, model);
    }
  }

  @Override
  public void getData() {
    if (model == null) {
      getView().showProgress(true);
      addDisposable(interactor.getData().compose(getScheduler().schedule())
        .subscribe(new Consumer<ViewModel>() {
          @Override
          public void accept(ViewModel viewModel) {
            // The model is cached before the view is updated, so a later getData or saveState
            // reuses it.
            model = viewModel;
            getView().showProgress(false);
            getView().setData(viewModel);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            getView().showProgress(false);
            getView().setDefaultData();
            getErrorHandler().onError(throwable);
          }
        }));
    } else {
      getView().setData(model);
    }
  }

}
