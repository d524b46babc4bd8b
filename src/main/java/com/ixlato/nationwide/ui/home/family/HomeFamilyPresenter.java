/*
 * Presenter for the family home screen: it subscribes to the interactor's observables through the
 * scheduler and pushes the results to the view. getItems and deleteChild both show the progress
 * indicator first. On success they hide it and replace the view's whole list; on error they hide
 * it and pass the throwable to the error handler. authDevice uses the full-screen loader instead
 * and tells the view whether the device authentication succeeded. Every subscription is registered
 * through addDisposable so the base presenter can dispose it.
 */
package com.ixlato.nationwide.ui.home.family;

import android.content.Intent;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.nationwide.ui.home.family.items.IHomeFamilyItem;

import io.reactivex.functions.Consumer;

import java.util.List;

public class HomeFamilyPresenter extends BasePresenterRx2<HomeFamilyContract.View> implements HomeFamilyContract.Presenter {
    private final HomeFamilyContract.Interactor interactor;

    public HomeFamilyPresenter(HomeFamilyContract.Interactor interactor, Mvp.ErrorHandler errorHandler, IObservableSchedulerRx2 scheduler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void getItems() {
        getView().showProgress(true);
        addDisposable(interactor
                .getItems()
                .compose(getScheduler().<List<IHomeFamilyItem>>schedule())
                .subscribe(new Consumer<List<IHomeFamilyItem>>() {
                    @Override
                    public void accept(List<IHomeFamilyItem> iHomeFamilyItems) {
                        getView().showProgress(false);
                        getView().setItems(iHomeFamilyItems);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getErrorHandler().onError(throwable);
                        getView().showProgress(false);
                    }
                }));
    }

    @Override
    public void deleteChild(final String childId) {
        getView().showProgress(true);
        addDisposable(interactor
                .deleteChild(childId)
                .compose(getScheduler().<List<IHomeFamilyItem>>schedule())
                .subscribe(new Consumer<List<IHomeFamilyItem>>() {
                               @Override
                               public void accept(List<IHomeFamilyItem> iHomeFamilyItems) throws Exception {
                                   getView().showProgress(false);
                                   getView().setItems(iHomeFamilyItems);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                getView().showProgress(false);
                                getErrorHandler().onError(throwable);

                            }
                        }));
    }

    @Override
    public void authDevice(final Intent intentToLaunchAfterAuth) {
        getView().showFullScreenLoading(true);
        addDisposable(interactor.getAuthToken()
                .compose(getScheduler().<Boolean>schedule())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean o) {
                                   getView().showFullScreenLoading(false);
                                   getView().onDeviceAuthed(intentToLaunchAfterAuth);
                               }
                           },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                getView().onDeviceAuthFailed();
                                getView().showFullScreenLoading(false);
                            }
                        }));
    }
}
