/*
 * Loads the find-a-doc list for the view. getItems shows progress, subscribes to the interactor
 * stream through the scheduler's compose transformer, and hands the subscription to the base
 * presenter's addDisposable. On each emitted list it hides progress and passes the list to
 * setItems; on error it hides progress and displays the message produced by the error handler.
 */
package com.ixlato.nationwide.ui.home.doc;

import android.content.Context;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.nationwide.ui.home.doc.items.IHomeDocItem;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class FindADocPresenter extends BasePresenterRx2<FindADocContract.View>
        implements FindADocContract.Presenter {

    private FindADocContract.Interactor interactor;

    public FindADocPresenter(FindADocContract.Interactor interactor,
                             IObservableSchedulerRx2 scheduler,
                             Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Wires the real interactor, the scheduler from subscribeIoObserveAndroidMain, and the error
     * handler resolved through Koin.
     */
    public static FindADocContract.Presenter newInstance(Context context) {
        return new FindADocPresenter(new FindADocInteractor(context),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                KoinJavaComponent.get(Mvp.ErrorHandler.class));
    }

    @Override
    public void getItems() {
        // getView is used without a null check here and in both callbacks, so a view must be
        // attached while the load runs.
        getView().showProgress(true);
        addDisposable(interactor.getItems()
                .compose(getScheduler().<List<IHomeDocItem>>schedule())
                .subscribe(new Consumer<List<IHomeDocItem>>() {
                    @Override
                    public void accept(List<IHomeDocItem> items) throws Exception {
                        // Runs on every emission; the interactor stream emits again when bookmarks
                        // change, so the view can receive setItems several times per getItems
                        // call.
                        getView().showProgress(false);
                        getView().setItems(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        getView().showProgress(false);
                        getView().displayError(getErrorHandler().onError(error));
                    }
                }));
    }
}
