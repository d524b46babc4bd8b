/*
 * Connects the diabetes journal graph view to its interactor. Each of the three calls starts an
 * interactor stream, runs it through the presenter's scheduler transformer, and hands the result
 * to the view. getData drives the chart and a progress indicator, hasEntries toggles the empty
 * state, and getRange passes the target minimum and maximum from saved settings. Errors are logged
 * with Timber, and getData also hides its progress indicator on error; each subscription is
 * registered with addDisposable.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.journal;

import android.content.Context;

import com.ixlato.lib.component.utils.DhOptional;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsData;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class DiabetesJournalGraphPresenter extends BasePresenterRx2<DiabetesJournalGraphContract.View>
        implements DiabetesJournalGraphContract.Presenter {

    /**
     * Supplies all three streams; the public constructor lets any Interactor implementation be
     * passed in.
     */
    private final DiabetesJournalGraphContract.Interactor interactor;

    public DiabetesJournalGraphPresenter(DiabetesJournalGraphContract.Interactor interactor,
                                         IObservableSchedulerRx2 scheduler,
                                         Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Default wiring: the real interactor, the subscribeIoObserveAndroidMain scheduler, and an
     * error handler from Koin, so Mvp.ErrorHandler must be registered there.
     */
    public static DiabetesJournalGraphPresenter newInstance(Context context) {
        return new DiabetesJournalGraphPresenter(
                new DiabetesJournalGraphInteractor(context),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                KoinJavaComponent.get(Mvp.ErrorHandler.class));
    }

    @Override
    public void getData(String childId, final String range, final String meal) {
        // Progress is shown before subscribing and hidden in both the success and the error
        // callback.
        getView().showProgress(Boolean.TRUE);
        addDisposable(
                interactor
                        .getData(childId, range, meal)
                        .compose(getScheduler().<DiabetesJournalGraphContract.ViewModel>schedule())
                        .subscribe(new Consumer<DiabetesJournalGraphContract.ViewModel>() {
                            @Override
                            public void accept(DiabetesJournalGraphContract.ViewModel data)
                                    throws Exception {
                                // range and meal go back with the data so the view receives the
                                // range and filter it was built for alongside it.
                                getView().setData(data, range, meal);
                                getView().showProgress(Boolean.FALSE);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e("DiabetesJournalGraphPresenter#getData() onError. Throwable: %s",
                                        throwable.toString());
                                getView().showProgress(Boolean.FALSE);
                            }
                        }));
    }

    @Override
    public void hasEntries(String childId) {
        addDisposable(
                interactor
                        .hasEntries(childId)
                        .compose(getScheduler().<Boolean>schedule())
                        .subscribe(
                                new Consumer<Boolean>() {
                                    @Override
                                    public void accept(final Boolean hasData) throws Exception {
                                        // No graphable reading in the year window means the empty
                                        // state is shown.
                                        getView().setEmptyState(!hasData);
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable t) throws Exception {
                                        // A failure only writes a log line, so the empty state
                                        // keeps whatever it showed before.
                                        Timber.e("DiabetesJournalGraphPresenter#hasEntries() onError. Throwable: %s",
                                                t.toString());
                                    }
                                }
                        )
        );
    }

    @Override
    public void getRange(String childId) {
        addDisposable(
                interactor
                        .getSettings(childId)
                        .compose(getScheduler().<DhOptional<DiabetesSettingsData>>schedule())
                        .subscribe(
                                new Consumer<DhOptional<DiabetesSettingsData>>() {
                                    @Override
                                    public void accept(DhOptional<DiabetesSettingsData> settingsData) {
                                        // With no saved settings, setRange is not called and the
                                        // view keeps its current range.
                                        if(settingsData.getItem() != null) {
                                            getView().setRange(
                                                    settingsData.getItem().getTargetMin(),
                                                    settingsData.getItem().getTargetMax()
                                            );
                                        }
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable t) throws Exception {
                                        Timber.e("DiabetesJournalGraphPresenter#getRange() onError. Throwable %s",
                                                t.toString());
                                    }
                                }
                        )
        );
    }
}
