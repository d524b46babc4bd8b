/*
 * Loads, generates and saves alarms for the layout, running storage work on an IO scheduler and
 * delivering results on the Android main thread. getAlarms keeps the loaded list in dbAlarms.
 * saveAlarms uses that list to cancel and delete the old alarms before storing and scheduling the
 * new ones. createAlarms only builds a list in memory and hands it to the view; it is stored only
 * when the view later calls saveAlarms.
 */
package com.ixlato.lib.alarms.ui;

import android.content.Context;

import com.ixlato.lib.alarms.DhAlarmManagerHelper;
import com.ixlato.lib.alarms.DhAlarmSingleton;
import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.lib.alarms.models.DhAlarmImpl;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class DhAlarmPresenter extends BasePresenterRx2<DhAlarmContract.View>
        implements DhAlarmContract.Presenter {

    private IObservableSchedulerRx2 scheduler;

    private DhAlarmContract.Interactor interactor;
    private DhAlarmManagerHelper alarmManagerHelper;
    /**
     * The alarms last read from storage; saveAlarms cancels and deletes exactly these.
     */
    private List<DhAlarm> dbAlarms;


    /**
     * Wires an interactor for the given type, an alarm manager helper using the singleton's
     * action, and an error handler resolved through Koin.
     */
    public static DhAlarmContract.Presenter newInstance(String type, Context context) {
        return new DhAlarmPresenter(
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                new DhAlarmInteractor(type),
                new DhAlarmManagerHelper(context,
                        DhAlarmSingleton.getInstance().getAction()),
                KoinJavaComponent.<Mvp.ErrorHandler>get(Mvp.ErrorHandler.class));
    }

    public DhAlarmPresenter(IObservableSchedulerRx2 scheduler, DhAlarmContract.Interactor interactor,
                            DhAlarmManagerHelper alarmManagerHelper, Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        this.scheduler = scheduler;
        this.interactor = interactor;
        this.alarmManagerHelper = alarmManagerHelper;
    }

    @Override
    public void getAlarms(String userUuid) {
        // Load failures are only logged, so the view keeps whatever it showed before.
        addDisposable(interactor.getAlarms(userUuid)
                .compose(scheduler.<List<DhAlarm>>schedule())
                .subscribe(new Consumer<List<DhAlarm>>() {
                    @Override
                    public void accept(List<DhAlarm> alarms) throws Exception {
                        dbAlarms = alarms;
                        getView().setAlarms(alarms);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error loading alarms");
                    }
                }));
    }


    @Override
    public void createAlarms(boolean isDaily, int times, String type, String userId) {
        // Builds `times` identical repeating alarms at 07:00:00 today; times 0 yields an empty
        // list, which the view shows as the empty state. Daily alarms get day 8 and weekly alarms
        // Sunday.
        List<DhAlarm> alarms = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        for (int i = 0; i < times; ++i) {
            alarms.add(
                    new DhAlarmImpl.Builder()
                            .day(isDaily ? 8 : Calendar.SUNDAY)
                            .interval(isDaily ? DhAlarm.Interval.DAY : DhAlarm.Interval.WEEK)
                            .timeSet(calendar.getTimeInMillis())
                            .hour(7)
                            .minute(0)
                            .type(type)
                            .userId(userId)
                            .repeating(true)
                            .build());
        }

        getView().setAlarms(alarms);
    }

    @Override
    public void saveAlarms(final List<DhAlarm> alarms) {
        // With nothing loaded, the cancel and delete steps run on an empty list, so the save still
        // goes ahead.
        if (dbAlarms == null) {
            dbAlarms = new ArrayList<>();
        }

        // The order matters: old alarms are cancelled in the alarm manager and then deleted, the
        // new list is saved, and only after a successful save are its alarms scheduled. Any error
        // stops the chain, is only logged, and onAlarmsSaved is not called.
        addDisposable(Observable.just(dbAlarms)
                .flatMap(new Function<List<DhAlarm>, Observable<Boolean>>() {
                    @Override
                    @CheckReturnValue
                    public Observable<Boolean> apply(List<DhAlarm> dhAlarms) throws Exception {
                        alarmManagerHelper.cancelAlarms(dhAlarms);
                        return interactor.deleteAlarms(dhAlarms);
                    }
                })
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    @CheckReturnValue
                    public Observable<Boolean> apply(Boolean aBoolean) throws Exception {
                        return interactor.saveAlarms(alarms).map(new Function<Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean aBoolean) throws Exception {
                                alarmManagerHelper.setAlarms(alarms);
                                return aBoolean;
                            }
                        });
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean input) {
                        getView().onAlarmsSaved();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable, "Error saving alarms");
                    }
                }));
    }

}
