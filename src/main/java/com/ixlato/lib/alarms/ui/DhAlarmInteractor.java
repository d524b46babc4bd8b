/*
 * Implements the alarm interactor by passing each call unchanged to a DhAlarmRepository. The
 * String constructor builds a DhAlarmRepositoryDb for the given alarm type, and the other
 * constructor accepts any repository implementation.
 */
package com.ixlato.lib.alarms.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlato.lib.alarms.db.DhAlarmRepositoryDb;
import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.lib.alarms.models.DhAlarmRepository;

import io.reactivex.Observable;

import java.util.List;

public class DhAlarmInteractor implements DhAlarmContract.Interactor {

    private DhAlarmRepository repository;

    /**
     * Backs the interactor with DhAlarmRepositoryDb for the given alarm type.
     */
    public DhAlarmInteractor(@NonNull String alarmType) {
        this(new DhAlarmRepositoryDb(alarmType));
    }

    public DhAlarmInteractor(@NonNull DhAlarmRepository repository) {
        this.repository = repository;
    }

    @Override
    public Observable<List<DhAlarm>> getAlarms(@Nullable String filterUserId) {
        return repository.getAlarms(filterUserId);
    }

    @Override
    public Observable<Boolean> saveAlarms(List<DhAlarm> alarms) {
        return repository.saveOrUpdateAlarms(alarms);
    }

    @Override
    public Observable<Boolean> deleteAlarms(List<DhAlarm> alarms) {
        return repository.deleteAlarms(alarms);
    }
}
