/*
 * Declares a Koin module that registers IObservableSchedulerRx2 instances and plain RxJava
 * Scheduler objects as singletons. All but one are looked up by a qualifier constant from
 * IObservableSchedulerRx2. Koin builds each one on first request and reuses it afterwards.
 */
package com.ixlato.lib.rxscheduler

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.dsl.module

val rxSchedulerModule = module {
		// Injections that give no qualifier receive this binding. It calls the same factory as
		// IO_MAIN below, but Koin keeps it as a separate singleton.
		single<IObservableSchedulerRx2> { IObservableSchedulerRx2.subscribeIoObserveAndroidMain() }
		single<IObservableSchedulerRx2>(IObservableSchedulerRx2.IO_MAIN) { IObservableSchedulerRx2.subscribeIoObserveAndroidMain() }
		single<IObservableSchedulerRx2>(IObservableSchedulerRx2.COMP_MAIN) { IObservableSchedulerRx2.subscribeComputationObserveAndroidMain() }
		single<IObservableSchedulerRx2>(IObservableSchedulerRx2.MAIN_MAIN) { IObservableSchedulerRx2.subscribeMainObservedMain() }
		single<IObservableSchedulerRx2>(IObservableSchedulerRx2.COMP_COMP) { IObservableSchedulerRx2.computation() }
		single<IObservableSchedulerRx2>(IObservableSchedulerRx2.IO_IO) { IObservableSchedulerRx2.io() }
		single<IObservableSchedulerRx2>(IObservableSchedulerRx2.TRAMP_TRAMP) { IObservableSchedulerRx2.trampoline() }
		single<IObservableSchedulerRx2>(IObservableSchedulerRx2.IO_COMP) { IObservableSchedulerRx2.subscribeIoObserveComputation() }
		
		
		// Single schedulers are bound under their own qualifiers, apart from the scheduler objects
		// above, so code that needs one Scheduler can inject it directly.
		single<Scheduler>(IObservableSchedulerRx2.TRAMP) { Schedulers.trampoline() }
		single<Scheduler>(IObservableSchedulerRx2.COMP) { Schedulers.computation() }
		single<Scheduler>(IObservableSchedulerRx2.IO) { Schedulers.io() }
		single<Scheduler>(IObservableSchedulerRx2.MAIN) { AndroidSchedulers.mainThread() }
		
}
