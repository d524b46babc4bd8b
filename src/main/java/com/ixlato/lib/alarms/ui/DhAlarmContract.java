/*
 * Groups the MVP pieces of the alarm screen. A presenter loads, creates and saves alarms for a
 * user, and a view receives the alarm list and a save confirmation. An interactor exposes load,
 * save and delete as Observables. Presenter is package-private, so only this package can implement
 * or use it.
 */
package com.ixlato.lib.alarms.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

public class DhAlarmContract {

    interface Presenter extends Mvp.Presenter<View> {
        void getAlarms(String userId);
        void createAlarms(boolean isDaily, int times, @NonNull String alarmType, String userId);
        void saveAlarms(List<DhAlarm> alarms);
    }

    public interface View extends Mvp.View {
        void setAlarms(List<DhAlarm> alarms);
        void onAlarmsSaved();
    }

    public interface Interactor {
        @CheckReturnValue
        Observable<List<DhAlarm>> getAlarms(@Nullable String filterUserId);

        @CheckReturnValue
        Observable<Boolean> saveAlarms(List<DhAlarm> alarms);

        @CheckReturnValue
        Observable<Boolean> deleteAlarms(List<DhAlarm> alarms);
    }
}
