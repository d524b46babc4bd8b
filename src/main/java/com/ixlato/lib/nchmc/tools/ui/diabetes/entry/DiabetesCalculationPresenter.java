/*
 * Connects the calculation view to the interactor. Each request shows progress, subscribes on the
 * injected scheduler and then routes the emitted result either to the view's recommendation setter
 * or to its error dialog. Progress is always turned off on both the success and the error path.
 * Every subscription is handed to the base presenter's disposable tracking.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.entry;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class DiabetesCalculationPresenter extends BasePresenterRx2<DiabetesCalculationContract.View>
        implements DiabetesCalculationContract.Presenter {

    private final DiabetesCalculationContract.Interactor interactor;

    public DiabetesCalculationPresenter(DiabetesCalculationContract.Interactor interactor,
            IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void getRecommendedInsulin(String bloodGlucose, String dietaryCarbs, String readingTime, String type,
            String childId) {
        // Progress is switched on before subscribing. Each branch below switches it off again, so
        // a failed request does not leave the view in the calculating state.
        getView().showProgress(true);
        final Disposable disposable = interactor.getRecommendedInsulin(bloodGlucose, dietaryCarbs, readingTime, type,
                childId)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<DiabetesEntryData>() {
                    @Override
                    public void accept(DiabetesEntryData result) {
                        getView().showProgress(false);
                        // A result can arrive successfully and still be flagged as an errored
                        // calculation; that case goes to the same error dialog as a thrown
                        // exception.
                        if (result.isErroredCalculations()) {
                            getView().displayError("");
                        } else {
                            getView().setRecommendedInsulin(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        getView().showProgress(false);
                        getView().displayError("");
                        Timber.e(error, "Error calculating recommended insulin");
                    }
                });
        // Registers the subscription with the base presenter so it is tracked together with the
        // view's lifecycle.
        addDisposable(disposable);
    }
}
