/*
 * Lets the user build, edit, save and delete a titled group of repeating alarms for one user. Each
 * outcome is pushed to stateSubject as a State, and loadingSubject is switched on and off around
 * asynchronous work. getAlarms loads the stored alarms once into dbAlarms and keeps the ones with
 * the chosen title in alarmsForTitle, while createAlarms fills alarmsForTitle with fresh defaults
 * instead. onAlarmClicked and alarmToggled edit those objects in place, and checkTitleAvailable
 * renames them and calls saveAlarms. Title checks and deletes read dbAlarms, so getAlarms should
 * have finished first.
 */
package com.ixlato.lib.nchmc.headacheAlarms.ui.create

import com.ixlato.lib.alarms.DhAlarmManagerHelper
import com.ixlato.lib.alarms.models.DhAlarm
import com.ixlato.lib.alarms.models.DhAlarmImpl
import com.ixlato.lib.alarms.models.DhAlarmRepository
import com.ixlato.lib.component.rx.subscribeBy
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import io.reactivex.Observable

import kotlinx.android.parcel.Parcelize

import java.util.Calendar

class HeadacheAlarmsNewViewModel(
    val scheduler: IObservableSchedulerRx2,
    val errorHandler: Mvvm.ErrorHandler,
    val repository: DhAlarmRepository,
    val alarmManagerHelper: DhAlarmManagerHelper
) : DhBaseViewModel<HeadacheAlarmsNewViewModel.State>() {
    /**
     * The whole list from the last getAlarms call. It stays empty until then, so title checks and
     * deletes match nothing.
     */
    private var dbAlarms: List<DhAlarm> = emptyList()
    /**
     * The group being edited. It must hold at least one alarm before saveAlarms runs, because
     * saveAlarms reads element 0.
     */
    internal var alarmsForTitle: List<DhAlarm> = emptyList()

    sealed class State: Mvvm.State {
        @Parcelize
        data class AlarmsReceived(val alarms: List<DhAlarm>): State()

        @Parcelize
        data class AlarmsSaved(val alarmsSaved: Boolean): State()

        @Parcelize
        data class AlarmsDeleted(val alarmsDeleted: Boolean): State()

        @Parcelize
        data class DayTimeSet(val position: Int): State()

        @Parcelize
        data class AlarmToggled(val alarms: List<DhAlarm>): State()

        @Parcelize
        data class Error(val error: Boolean): State()
    }

    fun getAlarms(userId: String, alarmTitle: String) {
        loadingSubject.onNext(true)
        // take(1) keeps only the first emission, so later repository updates never overwrite edits
        // in progress.
        val alarmsObservable = repository.getAlarms(userId)
                .take(1)
                .compose(scheduler.schedule())

        val subscription = alarmsObservable.subscribeBy({ list ->
            dbAlarms = list
            // filter keeps the same object references, so editing these alarms also changes the
            // matching entries in dbAlarms.
            alarmsForTitle = dbAlarms.filter { it.alarmTitle == alarmTitle }
            stateSubject.onNext(State.AlarmsReceived(alarmsForTitle))
            loadingSubject.onNext(false)
        }, {
            errorHandler.onError(it)
            loadingSubject.onNext(false)
        })
        addToDisposables(subscription)
    }

    /**
     * Builds a group of `times` alarms, all at 07:00:00 today. With times = 3 and isDaily = false,
     * it makes three alarms with day 1 and interval 1. With times of 0 or less, the group is
     * empty. Nothing is stored until saveAlarms runs.
     */
    fun createAlarms(isDaily: Boolean, times: Int, type: String, userId: String) {
        val alarms = ArrayList<DhAlarm>()
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 7)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)

        for (time in 0 until times) {
            val day = if (isDaily) 8 else 1
            val interval = if (isDaily) 0 else 1

            val alarm = DhAlarmImpl.Builder()
                    .day(day)
                    .interval(interval)
                    .timeSet(cal.timeInMillis)
                    .hour(7)
                    .minute(0)
                    .type(type)
                    .userId(userId)
                    .repeating(true)
                    .build()
            alarms.add(alarm)
        }
        alarmsForTitle = alarms
        stateSubject.onNext(State.AlarmsReceived(alarms))
    }

    /**
     * Because checkTitleAvailable renames the shared objects in place, filtering dbAlarms by the
     * new title still finds the stored group, even after a rename.
     */
    private fun saveAlarms() {
        loadingSubject.onNext(true)
        // Replace the stored alarms of this title: cancel and delete the old ones, then save and schedule the new ones
        val saveAlarmsObservable = Observable.just(dbAlarms.filter { it.alarmTitle == alarmsForTitle.get(0).alarmTitle })
                .flatMap {
            alarmManagerHelper.cancelAlarms(it)
            repository.deleteAlarms(it)
        }.flatMap {
            // setAlarms runs only after saveOrUpdateAlarms emits, and the saved flag is passed on
            // unchanged.
            repository.saveOrUpdateAlarms(alarmsForTitle).map { alarmsSaved ->
                alarmManagerHelper.setAlarms(alarmsForTitle)
                alarmsSaved
            }
        }.compose(scheduler.schedule())

        val subscription = saveAlarmsObservable.subscribeBy({ alarmsSaved ->
            stateSubject.onNext(State.AlarmsSaved(alarmsSaved))
            loadingSubject.onNext(false)
        }, { error ->
            errorHandler.onError(error)
            loadingSubject.onNext(false)
        })
        addToDisposables(subscription)
    }

    /**
     * Scheduled alarms are cancelled only when some match. The repository delete still runs, even
     * with an empty list.
     */
    fun deleteAlarms(alarmTitle: String) {
        val filterAlarms = dbAlarms.filter { it.alarmTitle == alarmTitle }
        loadingSubject.onNext(true)
        if (filterAlarms.isNotEmpty()) {
            alarmManagerHelper.cancelAlarms(filterAlarms)
        }

        val deleteAlarmsObservable = repository.deleteAlarms(filterAlarms).compose(scheduler.schedule())
        val subscription = deleteAlarmsObservable.subscribeBy({ deleted ->
            stateSubject.onNext(State.AlarmsDeleted(deleted))
            loadingSubject.onNext(false)
        }, { error ->
            errorHandler.onError(error)
            loadingSubject.onNext(false)
        })
        addToDisposables(subscription)
    }

    /**
     * The entered title is trimmed before every comparison. For example, current "A" and entered "
     * A " count as the same title, so the group is saved without checking other titles. A
     * different title is accepted only if no loaded alarm already uses it. Otherwise Error(true)
     * is emitted and nothing is saved.
     */
    fun checkTitleAvailable(currentTitle: String, childName: String, alarmTitleEt: String) {
        if (currentTitle == alarmTitleEt.trim()) {
            for (alarm in alarmsForTitle) {
                alarm.alarmTitle = alarmTitleEt.trim()
                alarm.child = childName
            }
            saveAlarms()
        } else {
            val fillteredAlarms = dbAlarms.filter { it.alarmTitle == alarmTitleEt.trim() }
            if (fillteredAlarms.isEmpty()) {
                for (alarm in alarmsForTitle) {
                    alarm.alarmTitle = alarmTitleEt.trim()
                    alarm.child = childName
                }
                saveAlarms()
            } else {
                stateSubject.onNext(State.Error(true))
            }
        }
    }

    /**
     * The Calendar starts from the current time, so the date, seconds and milliseconds come from
     * now. The position is sent back so the caller can refresh that row.
     */
    fun onAlarmClicked(alarm: DhAlarm, position: Int, hourOfDay: Int, minute: Int, day: Int?) {
        if (day == null) {
            alarm.alarmHour = hourOfDay
            alarm.alarmMinute = minute
            val cal = Calendar.getInstance()
            cal.timeInMillis = System.currentTimeMillis()
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
            cal.set(Calendar.MINUTE, minute)
            alarm.alarmTimeSet = cal.timeInMillis
            stateSubject.onNext(State.DayTimeSet(position))
        } else {
            alarm.alarmDay = day
            alarm.alarmHour = hourOfDay
            alarm.alarmMinute = minute
            val cal = Calendar.getInstance()
            cal.timeInMillis = System.currentTimeMillis()
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
            cal.set(Calendar.MINUTE, minute)
            // Moves the date to the given weekday within the Calendar's current week.
            cal.set(Calendar.DAY_OF_WEEK, day)
            alarm.alarmTimeSet = cal.timeInMillis
            stateSubject.onNext(State.DayTimeSet(position))
        }
    }

    /**
     * Changes the flag on the given objects in place. Nothing is stored until the group is saved.
     */
    fun alarmToggled(alarms: List<DhAlarm>, isChecked: Boolean) {
        for (alarm in alarms) {
            alarm.isAlarmActive = isChecked
        }
        stateSubject.onNext(State.AlarmToggled(alarms))
    }
}
