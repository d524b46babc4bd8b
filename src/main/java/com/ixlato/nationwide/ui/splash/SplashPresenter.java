/*
 * Runs the splash token fetch and routes its outcome to the view. newInstance wires a
 * SplashInteractor, the error handler from Koin and an IO/main-thread scheduler. getAuthToken
 * subscribes once per call: each emitted value sends the view to the main activity, and an error
 * is converted by the error handler and shown by the view.
 */
package com.ixlato.nationwide.ui.splash;

import android.content.Context;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.koin.java.KoinJavaComponent;

public class SplashPresenter extends BasePresenterRx2<SplashContract.View> implements SplashContract.Presenter {

    private SplashContract.Interactor interactor;

    public SplashPresenter(SplashContract.Interactor interactor, Mvp.ErrorHandler errorHandler,
                           IObservableSchedulerRx2 rx) {
        super(rx, errorHandler);
        this.interactor = interactor;
    }

    public static SplashContract.Presenter newInstance(Context context) {
        SplashContract.Interactor interactor = new SplashInteractor(context);
        Mvp.ErrorHandler errorHandler = KoinJavaComponent.get(Mvp.ErrorHandler.class);
        // Work runs on an IO thread and results come back on the Android main thread, so the view
        // callbacks below may touch UI.
        IObservableSchedulerRx2 scheduler = IObservableSchedulerRx2.subscribeIoObserveAndroidMain();
        return new SplashPresenter(interactor, errorHandler, scheduler);
    }

    @Override
    public void getAuthToken() {

        // The Boolean value is ignored; any emission means the fetch finished.
        Observable<Boolean> observable = interactor.getToken().compose(getScheduler().schedule());
        Consumer<Boolean> onNext = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean _true) throws Exception {
                getView().gotToMainActivity();
            }
        };
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The view is told too: it shows the error and goes on, so the splash never hangs.
                getView().displayError(getErrorHandler().onError(throwable));
            }
        };
        Disposable disposable = observable.subscribe(onNext, onError);
        // Handing the subscription to the base presenter lets it be disposed with the presenter
        // instead of calling the view after it is gone.
        addDisposable(disposable);


    }
}
