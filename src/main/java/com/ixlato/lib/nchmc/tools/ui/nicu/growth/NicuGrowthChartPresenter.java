/*
 * Runs the interactor's two requests for a child and feeds the results to the view. The due date
 * is kept in a field so that getDueDate can answer at once later. Chart data goes to setData, with
 * progress shown while it loads. Both subscriptions go through addDisposable.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.growth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.koin.java.KoinJavaComponent;

public class NicuGrowthChartPresenter extends BasePresenterRx2<NicuGrowthChartContract.View> implements NicuGrowthChartContract.Presenter {

    private final NicuGrowthChartContract.Interactor interactor;
    private String dueDate;

    public static NicuGrowthChartContract.Presenter newInstance(Context context, int amountOfWeeks, int maxWeekToPlot) {

        // Wires an interactor, a scheduler that subscribes on IO and observes on the Android main
        // thread, and an error handler from Koin.
        return new NicuGrowthChartPresenter(
                new NicuGrowthChartInteractor(context, amountOfWeeks, maxWeekToPlot),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                KoinJavaComponent.<Mvp.ErrorHandler>get(Mvp.ErrorHandler.class)
        );
    }

    public NicuGrowthChartPresenter(NicuGrowthChartContract.Interactor interactor, IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);

        this.interactor = interactor;
    }

    @Override
    public void getData(@NonNull String childId) {
        // Progress is turned on before either request, and only the data request turns it off.
        getView().showProgress(true);

        // This request has no scheduler, so it runs and stores dueDate on the calling thread
        // before the data request starts.
        addDisposable(interactor.getDueDate(childId).subscribe(new Consumer<String>() {
            @Override
            public void accept(String duedate) throws Exception {
                dueDate = duedate;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getErrorHandler().onError(throwable);
            }
        }));

        // The scheduler moves the blocking load off the caller and delivers setData on the main
        // thread.
        addDisposable(interactor.getData(childId)
                .compose(getScheduler().<NicuGrowthChartViewData>schedule())
                .subscribe(new Consumer<NicuGrowthChartViewData>() {
                            @Override
                            public void accept(NicuGrowthChartViewData data) {
                                getView().setData(data);
                                getView().showProgress(false);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                NicuGrowthChartPresenter.this.getErrorHandler().onError(throwable);
                                // Progress is cleared on error as well as on success.
                                getView().showProgress(false);
                            }
                        }));

    }

    @Override
    public HashMap<String, String> getDueDate(String childId){
        HashMap<String, String> data = new HashMap<>();
        // Only a non-null, non-empty due date is added, under the key "due_date"; otherwise the
        // map is empty.
        if(dueDate != null && dueDate.length() != 0) data.put("due_date", dueDate);

        return data;
    }
}
