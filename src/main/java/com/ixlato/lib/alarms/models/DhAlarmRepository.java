/*
 * Reactive storage contract for alarms: lookups by id, by user or by active flag, plus batch
 * save-or-update and delete that each emit a Boolean. @CheckReturnValue marks every returned
 * Observable as one the caller is expected to use.
 */
package com.ixlato.lib.alarms.models;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

public interface DhAlarmRepository {
    @CheckReturnValue
    Observable<DhAlarm> getAlarm(int alarmId);
    @CheckReturnValue
    Observable<List<DhAlarm>> getAlarms(String userId);
    @CheckReturnValue
    Observable<List<DhAlarm>> getAllActiveAlarms();
    @CheckReturnValue
    Observable<Boolean> saveOrUpdateAlarms(List<DhAlarm> alarms);
    @CheckReturnValue
    Observable<Boolean> deleteAlarms(List<DhAlarm> alarms);
}
