/*
 * Loads one content item with its parts through the interactor and keeps both cached, so a
 * recreated view can be refilled without a new request. getContentItem replays the cache when both
 * fields are set; otherwise it shows progress, fetches on the scheduler, and stores the pair
 * before passing it to the view.
 */
package com.ixlato.api.content.flow.ui.detail;

import android.os.Bundle;

import androidx.core.util.Pair;

import com.ixlato.api.content.flow.model.DhContent;
import com.ixlato.lib.content3.view.models.DhContentPart;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DhContentPresenterDetail extends BasePresenterRx2<DhContentDetailContract.View> implements DhContentDetailContract.Presenter {

  private static final String OUT_STATE_ITEM = "out_state_item";
  private static final String OUT_STATE_PARTS = "out_state_parts";

  private DhContentDetailContract.Interactor interactor;
  private DhContent item;
  private List<DhContentPart> parts;

  public DhContentPresenterDetail(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, DhContentDetailContract.Interactor interactor) {
    super(scheduler, errorHandler);
    this.interactor = interactor;
  }

  @Override public void restoreState(Bundle inState) {
    super.restoreState(inState);
    // Missing keys restore as null, so getContentItem fetches again unless both the item and the
    // parts were saved.
    item = inState.getParcelable(OUT_STATE_ITEM);
    parts = inState.getParcelableArrayList(OUT_STATE_PARTS);
  }

  @Override
  public void saveState(Bundle outState) {
    super.saveState(outState);
    if (item != null) outState.putParcelable(OUT_STATE_ITEM, item);
    // Copied into an ArrayList because putParcelableArrayList accepts only that type.
    if (parts != null) outState.putParcelableArrayList(OUT_STATE_PARTS, new ArrayList<>(parts));
  }

  @Override public void getContentItem(String id) {
    // Both halves are required: a restored item without parts still triggers a request.
    if (item != null && parts != null) {
      getView().showProgress(false);
      getView().setContentItem(item, parts);
    } else {
      getView().showProgress(true);
      addDisposable(interactor.getContentItem(id)
              .compose(getScheduler().schedule())
              .subscribe(new Consumer<Pair<DhContent, List<DhContentPart>>>() {
                @Override
                public void accept(Pair<DhContent, List<DhContentPart>> data) throws Exception {
                  getView().showProgress(false);
                  // The pair is cached before the null check, so a response with a null half is
                  // stored but not shown, and the next call fetches again.
                  item = data.first;
                  parts = data.second;
                  if (item != null && parts != null) {
                    getView().setContentItem(item, parts);
                  }
                }
              }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) {
                  getView().showProgress(false);
                  getView().displayError(getErrorHandler().onError(throwable));
                }
              })
      );
    }
  }
}
