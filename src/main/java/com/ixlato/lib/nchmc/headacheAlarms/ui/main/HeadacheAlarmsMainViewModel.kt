/*
 * Loads a user's alarms from the repository and turns them into list rows for the main alarms
 * screen. getAlarms raises the loading flag, runs the repository call through the injected
 * scheduler, and lowers the flag on both success and error, with errors going to errorHandler. On
 * success, alarms that share a title are merged into one row, the rows are sorted by title, and
 * they are pushed to observers as a State.UserAlarmsReceived.
 */
package com.ixlato.lib.nchmc.headacheAlarms.ui.main

import android.content.Context
import android.os.Parcelable
import com.ixlato.lib.alarms.models.DhAlarm
import com.ixlato.lib.alarms.models.DhAlarmRepository
import com.ixlato.lib.component.rx.subscribeBy
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.nchmc.headacheAlarms.formatDays
import com.ixlato.lib.nchmc.headacheAlarms.formatTimes
import com.ixlato.lib.nchmc.headacheAlarms.ui.main.adapter.HeadacheAlarmsListItem
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import kotlinx.android.parcel.Parcelize

class HeadacheAlarmsMainViewModel(
        val scheduler: IObservableSchedulerRx2,
        val errorHandler: Mvvm.ErrorHandler,
        val repository: DhAlarmRepository,
        val context: Context
) : DhBaseViewModel<HeadacheAlarmsMainViewModel.State>() {

    /**
     * Holds the latest successful result, replaced whole on each load; starts empty.
     */
    private var currentAlarms: List<DhAlarm> = ArrayList()

    fun getAlarms(userId: String) {
        loadingSubject.onNext(true)
        // The subscription is handed to the base view model rather than kept here.
        addToDisposables(
                repository
                        .getAlarms(userId)
                        .compose(scheduler.schedule())
                        .subscribeBy(
                                onSuccess = {
                                    onSuccess(it)
                                    loadingSubject.onNext(false)
                                },
                                onError = {
                                    errorHandler.onError(it)
                                    loadingSubject.onNext(false)
                                }
                        )
        )
    }

    private fun onSuccess(alarms: List<DhAlarm>) {

        currentAlarms = alarms

        // groupBy keys each group by title and keeps first-seen order, and every group has at
        // least one alarm, so value[0] below always exists.
        var alarmsGrouped = currentAlarms.groupBy { it.alarmTitle }
        var listItems = alarmsGrouped.map { (_, value) ->

            var hours = value.map { it.alarmHour.toString() }
            var minutes = value.map { it.alarmMinute.toString() }
            var days = value.map { it.alarmDay.toString() }
            // Hour 8 and minute 5 give "8:5" here, before formatTimes sees it.
            var times = value.map { "${it.alarmHour}:${it.alarmMinute}" }

            // Interval, id and active flag come from the group's first alarm only, while days and
            // times cover the whole group.
            HeadacheAlarmsListItem(
                    value[0].alarmTitle,
                    value[0].alarmInterval.toString(),
                    days.formatDays(context),
                    times.formatTimes(),
                    value[0].alarmId.toString(),
                    value[0].isAlarmActive
            )
        }

        listItems =
                listItems
                        // remove the duplicates
                        .distinctBy { it.title }
                        // sort by title (ascending)
                        .sortedBy { it.title }

        stateSubject.onNext(State.UserAlarmsReceived(listItems))
    }

    sealed class State : Mvvm.State {

        @Parcelize
        data class UserAlarmsReceived(val alarms: List<HeadacheAlarmsListItem>) :
                State(), Parcelable
    }
}
