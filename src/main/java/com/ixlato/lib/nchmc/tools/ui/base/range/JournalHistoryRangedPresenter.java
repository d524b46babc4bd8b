/*
 * Presenter for the ranged history list that loads rows for a child through the interactor and
 * drives the view from the result. A non-empty list is shown, an empty one makes the view close,
 * and an error clears progress and passes null to setItems.
 */
package com.ixlato.lib.nchmc.tools.ui.base.range;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class JournalHistoryRangedPresenter extends BasePresenterRx2<JournalHistoryRangedContract.View>
        implements JournalHistoryRangedContract.Presenter {
    private final JournalHistoryRangedContract.Interactor interactor;

    public JournalHistoryRangedPresenter(JournalHistoryRangedContract.Interactor interactor,
                                         IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);

        this.interactor = interactor;
    }

    /**
     * The child id is not bound here; it is supplied on each getItems call.
     */
    public static JournalHistoryRangedContract.Presenter newInstance(long startTime, long endTime,
                                                                     Journal journal) {
        return new JournalHistoryRangedPresenter(new JournalHistoryRangedInteractor(startTime, endTime, journal),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                KoinJavaComponent.get(Mvp.ErrorHandler.class));
    }

    @Override
    public void getItems(String childId) {
        getView().showProgress(true);

        addDisposable(interactor.getItems(childId)
                .compose(getScheduler().<List<JournalHistoryRangedContract.ViewModel>>schedule())
                .subscribe(new Consumer<List<JournalHistoryRangedContract.ViewModel>>() {
                    @Override
                    public void accept(List<JournalHistoryRangedContract.ViewModel> items) {
                        // Progress is hidden before branching, so both the close path and the show
                        // path leave the indicator off.
                        getView().showProgress(false);

                        if (items.isEmpty()) {
                            // Empty results reach the host as onNoEntriesInRange, which sets
                            // RESULT_OK and finishes the activity.
                            getView().closeRanged();
                        } else {
                            getView().setItems(items);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // The value the error handler returns is not passed to the view here.
                        getErrorHandler().onError(e);
                        getView().showProgress(false);
                        // The view receives null on error rather than an empty list.
                        getView().setItems(null);
                    }
                }));
    }
}
