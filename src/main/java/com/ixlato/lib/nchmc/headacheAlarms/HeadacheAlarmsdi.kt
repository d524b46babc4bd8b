/*
 * Registers a Koin module that builds the two headache alarm view models. Each one gets the shared
 * Rx scheduler and error handler, plus its own alarm repository keyed by HEADACHES_ALARM. The main
 * one also receives the Android context. The new-alarm one also receives an alarm manager helper
 * built from the context and the singleton's action.
 */
package com.ixlato.lib.nchmc.headacheAlarms

import com.ixlato.lib.alarms.DhAlarmManagerHelper
import com.ixlato.lib.alarms.DhAlarmSingleton
import com.ixlato.lib.alarms.db.DhAlarmRepositoryDb
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.nchmc.headacheAlarms.ui.create.HeadacheAlarmsNewViewModel
import com.ixlato.lib.nchmc.headacheAlarms.ui.main.HeadacheAlarmsMainViewModel
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

const val HEADACHES_ALARM = "headaches_alarm"

val headacheAlarmsModule: Module = module {

    viewModel {
        HeadacheAlarmsMainViewModel(
            get<IObservableSchedulerRx2>(),
            get<Mvvm.ErrorHandler>(),
            DhAlarmRepositoryDb(HEADACHES_ALARM),
            androidContext()
        )
    }

    viewModel {
        HeadacheAlarmsNewViewModel(
            get<IObservableSchedulerRx2>(),
            get<Mvvm.ErrorHandler>(),
            DhAlarmRepositoryDb(HEADACHES_ALARM),
            DhAlarmManagerHelper(
                androidContext(),
                DhAlarmSingleton.getInstance().action
            )
        )
    }
}
