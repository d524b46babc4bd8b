/*
 * Turns the interactor's optional streams into view updates for the web screen, and each factory
 * builds a matching interactor and takes the error handler from Koin. getUrl and getItem each run
 * only when the interactor returns a stream. They show progress and subscribe through the
 * scheduler. On success they load the URL and toggle the bottom buttons; on failure they hide
 * progress and show the handler's message. Subscriptions are registered with addDisposable.
 */
package com.ixlato.nationwide.ui.web;

import android.content.Context;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.nationwide.data.Group;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.data.Physician;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import org.koin.java.KoinJavaComponent;

public class WebViewPresenter extends BasePresenterRx2<WebViewContract.View> implements WebViewContract.Presenter {

    private WebViewContract.Interactor interactor;

    public WebViewPresenter(final WebViewContract.Interactor interactor,
                             final Mvp.ErrorHandler errorHandler,
                             final IObservableSchedulerRx2 scheduler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    public static WebViewPresenter newInstanceUrl(Context context, String url) {
        return new WebViewPresenter(
                WebViewInteractor.newInstanceUrl(context, url),
                KoinJavaComponent.get(Mvp.ErrorHandler.class),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    public static WebViewPresenter newInstanceGroupId(Context context, String groupId) {
        return new WebViewPresenter(
                WebViewInteractor.newInstanceGroupId(context, groupId),
                KoinJavaComponent.get(Mvp.ErrorHandler.class),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    public static WebViewPresenter newInstanceItem(Context context, Item item) {
        return new WebViewPresenter(
                WebViewInteractor.newInstanceItem(context, item),
                KoinJavaComponent.get(Mvp.ErrorHandler.class),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    @Override
    public void getUrl() {
        // A null stream means the screen is not in URL mode, so no progress is shown and nothing
        // is subscribed.
        Observable<String> observable = interactor.getUrl();
        if (observable != null) {
            getView().showProgress(true);
            addDisposable(observable.compose(getScheduler().schedule())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String url) throws Exception {
                            getView().showProgress(false);
                            getView().setUrl(url);
                            // A bare URL has no item to act on, so the buttons stay hidden.
                            getView().showBottomButtons(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            getView().showProgress(false);
                            // The handler turns the throwable into text, which the fragment shows
                            // as a long toast.
                            getView().displayError(getErrorHandler().onError(throwable));
                        }
                    }));
        }
    }

    @Override
    public void getItem() {
        Observable<Item> observable = interactor.getItem();
        if (observable != null) {
            getView().showProgress(true);
            addDisposable(observable.compose(getScheduler().schedule())
                    .subscribe(new Consumer<Item>() {
                        @Override
                        public void accept(Item item) throws Exception {
                            getView().showProgress(false);
                            // The item's own URL is loaded first, and then the item is routed by
                            // its runtime type; an item of none of the three types only loads its
                            // URL.
                            getView().setUrl(item.getUrl());
                            if (item instanceof Physician) {
                                getView().setPhysician((Physician) item);
                            } else if (item instanceof NWService) {
                                getView().setService((NWService) item);
                            } else if (item instanceof Group) {
                                getView().setGroup((Group) item);
                            }

                            // Buttons are shown for every item, whatever its type.
                            getView().showBottomButtons(true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            getView().showProgress(false);
                            getView().displayError(getErrorHandler().onError(throwable));
                        }
                    }));
        }
    }
}
