/*
 * Loads notes for the view. It shows progress, subscribes to the interactor through the scheduler
 * from subscribeIoObserveAndroidMain, and hides progress in both the success and the error path
 * before handing the view either the list or null. Each subscription is registered with the base
 * presenter through addDisposable.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.notes;

import android.content.Context;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class NicuNotesPresenter
        extends BasePresenterRx2<NicuNotesContract.View>
        implements NicuNotesContract.Presenter {

    private final NicuNotesContract.Interactor interactor;

    public NicuNotesPresenter(NicuNotesContract.Interactor interactor,
                              IObservableSchedulerRx2 scheduler,
                              Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Builds the presenter with its usual dependencies; the constructor takes these three pieces
     * directly, so other interactors, schedulers or error handlers can be passed in.
     */
    public static NicuNotesContract.Presenter newInstance(Context applicationContext) {
        return new NicuNotesPresenter(new NicuNotesInteractor(applicationContext),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                KoinJavaComponent.get(Mvp.ErrorHandler.class));
    }

    @Override
    public void getNotes(String childId) {
        getView().showProgress(true);
        addDisposable(interactor.getNotes(childId)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<List<NicuNotesViewData>>() {
                    @Override
                    public void accept(List<NicuNotesViewData> data) {
                        getView().showProgress(false);
                        getView().setNotes(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the error handler is told first, then the view gets null so
                        // it shows its empty state rather than stale rows.
                        getErrorHandler().onError(throwable);
                        getView().showProgress(false);
                        getView().setNotes(null);
                    }
                }));
    }
}
