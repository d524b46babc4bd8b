/*
 * Each static factory returns an Impl holding one fixed subscribe scheduler and one observe
 * scheduler. Its three transformers apply that same pair to an Observable, Single or Completable
 * when passed to compose. Callers hold the interface, so a different pair, such as trampoline, can
 * be handed in without changing the chain. The qualifier constants are only names; which instance
 * each one binds to is decided where they are used.
 */
package com.ixlato.lib.rxscheduler;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;

import io.reactivex.CompletableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Puts an Rx chain on a pair of schedulers: subscribes on one, observes on the other.
 * The Koin qualifiers name the bindings of rxSchedulerModule.
 */
public interface IObservableSchedulerRx2 {

    /**
     * Qualifiers naming a single scheduler.
     */
    Qualifier IO = QualifierKt.named("io");
    Qualifier MAIN = QualifierKt.named("main");
    Qualifier COMP = QualifierKt.named("comp");
    Qualifier TRAMP = QualifierKt.named("tramp");

    /**
     * Qualifiers naming a subscribe and observe pair, subscribe side first, in the same order as
     * the factory names below.
     */
    Qualifier IO_MAIN = QualifierKt.named("io_main");
    Qualifier COMP_MAIN = QualifierKt.named("comp_main");
    Qualifier MAIN_MAIN = QualifierKt.named("main_main");
    Qualifier IO_IO = QualifierKt.named("io_io");
    Qualifier COMP_COMP = QualifierKt.named("comp_comp");
    Qualifier TRAMP_TRAMP = QualifierKt.named("tramp_tramp");
    Qualifier IO_COMP = QualifierKt.named("io_comp");

    <T> ObservableTransformer<T, T> schedule();

    <T> SingleTransformer<T, T> scheduleSingle();

    /**
     * Not generic, since a Completable carries no items.
     */
    CompletableTransformer scheduleCompletable();

    static IObservableSchedulerRx2 subscribeIoObserveAndroidMain() {
        return new Impl(Schedulers.io(), AndroidSchedulers.mainThread());
    }

    static IObservableSchedulerRx2 subscribeComputationObserveAndroidMain() {
        return new Impl(Schedulers.computation(), AndroidSchedulers.mainThread());
    }

    static IObservableSchedulerRx2 subscribeMainObservedMain() {
        return new Impl(AndroidSchedulers.mainThread(), AndroidSchedulers.mainThread());
    }

    static IObservableSchedulerRx2 subscribeIoObserveComputation() {
        return new Impl(Schedulers.io(), Schedulers.computation());
    }

    static IObservableSchedulerRx2 io() {
        return new Impl(Schedulers.io(), Schedulers.io());
    }

    static IObservableSchedulerRx2 computation() {
        return new Impl(Schedulers.computation(), Schedulers.computation());
    }

    static IObservableSchedulerRx2 trampoline() {
        // Trampoline queues work on the calling thread, so a chain scheduled this way runs
        // synchronously.
        return new Impl(Schedulers.trampoline(), Schedulers.trampoline());
    }

    final class Impl implements IObservableSchedulerRx2 {
        private final Scheduler subscribeOn;
        private final Scheduler observeOn;

        public Impl(Scheduler subscribeOn, Scheduler observeOn) {
            this.subscribeOn = subscribeOn;
            this.observeOn = observeOn;
        }

        @Override
        public <T> ObservableTransformer<T, T> schedule() {
            // subscribeOn sets where the upstream subscription runs wherever it sits in the chain,
            // while observeOn moves only what comes after it, so compose this late in a chain for
            // callbacks to land on observeOn.
            return upstream -> upstream.subscribeOn(subscribeOn).observeOn(observeOn);
        }

        @Override
        public <T> SingleTransformer<T, T> scheduleSingle() {
            return upstream -> upstream.subscribeOn(subscribeOn).observeOn(observeOn);
        }

        @Override
        public CompletableTransformer scheduleCompletable() {
            return upstream -> upstream.subscribeOn(subscribeOn).observeOn(observeOn);
        }
    }
}
