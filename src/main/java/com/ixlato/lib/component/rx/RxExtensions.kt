/*
 * Runs two or three Observable or Single sources concurrently and merges their results with one
 * combining function. Each source is given subscribeOn with the same scheduler, so every source
 * subscribes on that scheduler rather than on the caller's thread, and zip then pairs their
 * outputs. When no scheduler is passed, the default is fetched from koin under the
 * IObservableSchedulerRx2.IO qualifier each time the function is called. An error from any source
 * ends the combined stream with that error.
 */
package com.ixlato.lib.component.rx

import com.ixlato.lib.component.di.koin
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3

object RxExtensions {

    /**
     * Observable.zip pairs items by position and stops after the shortest source, so call1
     * emitting a, b, c and call2 emitting x, y yields combining(a, x) and combining(b, y), then
     * completes.
     */
    @CheckReturnValue
    fun <T1 : Any, T2 : Any, R : Any> makeCallsInParallel(
            call1: Observable<T1>,
            call2: Observable<T2>,
            scheduler: Scheduler = koin.get<Scheduler>(IObservableSchedulerRx2.IO),
            combining: (T1, T2) -> R
    ): Observable<R> {
        return Observable.zip(
                call1.subscribeOn(scheduler),
                call2.subscribeOn(scheduler),
                BiFunction(combining)
        )
    }

    /**
     * Three-way form of the Observable zip above, and it pairs items by position in the same way.
     */
    @CheckReturnValue
    fun <T1 : Any, T2 : Any, T3 : Any, R : Any> Observable<*>.makeCallsInParallel(
            call1: Observable<T1>,
            call2: Observable<T2>,
            call3: Observable<T3>,
            scheduler: Scheduler = koin.get<Scheduler>(IObservableSchedulerRx2.IO),
            combining: (T1, T2, T3) -> R
    ): Observable<R> {
        return Observable.zip(
                call1.subscribeOn(scheduler),
                call2.subscribeOn(scheduler),
                call3.subscribeOn(scheduler),
                Function3(combining)
        )
    }

    /**
     * Single.zip emits combining(t1, t2) once, after both calls succeed; if either call fails, the
     * result fails with that error instead.
     */
    @CheckReturnValue
    fun <T1 : Any, T2 : Any, R : Any> makeCallsInParallel(
            call1: Single<T1>,
            call2: Single<T2>,
            scheduler: Scheduler = koin.get<Scheduler>(IObservableSchedulerRx2.IO),
            combining: (T1, T2) -> R
    ): Single<R> {
        return Single.zip<T1, T2, R>(
                call1.subscribeOn(scheduler),
                call2.subscribeOn(scheduler),
                BiFunction(combining)
        )
    }

    /**
     * Three-way form that waits for all three Singles before calling combining.
     */
    @CheckReturnValue
    fun <T1 : Any, T2 : Any, T3 : Any, R : Any> makeCallsInParallel(
            call1: Single<T1>,
            call2: Single<T2>,
            call3: Single<T3>,
            scheduler: Scheduler = koin.get<Scheduler>(IObservableSchedulerRx2.IO),
            combining: (T1, T2, T3) -> R
    ): Single<R> {
        return Single.zip<T1, T2, T3, R>(
                call1.subscribeOn(scheduler),
                call2.subscribeOn(scheduler),
                call3.subscribeOn(scheduler),
                Function3(combining)
        )
    }
}
