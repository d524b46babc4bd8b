/*
 * Loads drawer links for the view. It shows progress and subscribes to the interactor through the
 * injected scheduler. On each emitted list it hides progress and hands the list to the view; on
 * error it hides progress and shows the error handler's message.
 */
package com.ixlato.nationwide.ui.drawer;

import android.content.Context;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.nationwide.model.DrawerLink;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class DrawerPresenter extends BasePresenterRx2<DrawerContract.View> implements DrawerContract.Presenter {

    private DrawerContract.Interactor interactor;

    public DrawerPresenter(DrawerContract.Interactor interactor, Mvp.ErrorHandler errorHandler, IObservableSchedulerRx2 scheduler) {
        super(scheduler, errorHandler);

        this.interactor = interactor;
    }

    public static DrawerPresenter newInstance(Context context) {
        // Builds the default interactor from the given context and takes the error handler from
        // Koin.
        return new DrawerPresenter(
                new DrawerInteractor(context),
                KoinJavaComponent.<Mvp.ErrorHandler>get(Mvp.ErrorHandler.class),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    @Override
    public void getLinks() {
        getView().showProgress(true);

        addDisposable(interactor
                .getLinks()
                .compose(getScheduler().<List<DrawerLink>>schedule())
                .subscribe(new Consumer<List<DrawerLink>>() {
                    @Override
                    public void accept(List<DrawerLink> items) throws Exception {
                        // Runs once per emission, so the view may get the cached list and then the
                        // remote one. If the remote call fails after a cached list arrived, that
                        // list has already been set before the error is shown.
                        getView().showProgress(false);
                        getView().setLinks(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) throws Exception {
                        getView().showProgress(false);
                        getView().displayError(getErrorHandler().onError(err));
                    }
                }));
    }
}
