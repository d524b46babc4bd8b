/*
 * Loads a child's recent journal items through the interactor and pushes them to the view. Each
 * call starts a new subscription and adds it to the base presenter's disposables. On both success
 * and failure, progress is hidden before the list is updated.
 */
package com.ixlato.lib.nchmc.tools.ui.base.recent;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class JournalRecentPresenter extends BasePresenterRx2<JournalRecentContract.View> implements JournalRecentContract.Presenter {
    private final JournalRecentContract.Interactor interactor;
    public JournalRecentPresenter(JournalRecentContract.Interactor interactor, IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Built with the scheduler that subscribes on IO and observes on the Android main thread, and
     * with the error handler taken from Koin.
     */
    public static JournalRecentContract.Presenter newInstance(JournalRecentContract.Interactor interactor) {
        return new JournalRecentPresenter(interactor, IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), KoinJavaComponent.get(Mvp.ErrorHandler.class));
    }

    @Override
    public void getRecentItems(String childId) {
        addDisposable(interactor.getRecentItems(childId)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<List<JournalRecentContract.IViewModel>>() {
                    @Override
                    public void accept(List<JournalRecentContract.IViewModel> iViewModels) throws Exception {
                        getView().showProgress(false);
                        getView().setRecentItems(iViewModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, the error goes to the shared handler and the view receives
                        // null, which the fragment shows as its empty state.
                        getErrorHandler().onError(throwable);
                        getView().showProgress(false);
                        getView().setRecentItems(null);
                    }
                }));
    }
}
