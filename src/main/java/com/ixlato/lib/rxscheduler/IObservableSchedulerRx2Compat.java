/*
 * Static accessors let Java callers fetch Scheduler and IObservableSchedulerRx2 instances from
 * Koin's global container. Each getter resolves a binding by a qualifier constant declared on
 * IObservableSchedulerRx2. Nothing is cached here, so every call asks Koin again. Each call works
 * only once Koin has been started with a matching definition.
 */
package com.ixlato.lib.rxscheduler;

import io.reactivex.Scheduler;

import org.koin.java.KoinJavaComponent;

/**
 * A compat class for Java callers, use only if you really need to.
 */
@kotlin.Deprecated(message = "DO NOT USE IN KOTLIN, use the Koin injections instead")
public class IObservableSchedulerRx2Compat {

    public static Scheduler getMain() {
        return KoinJavaComponent.get(Scheduler.class, IObservableSchedulerRx2.MAIN);
    }

    public static Scheduler getTramp() {
        return KoinJavaComponent.get(Scheduler.class, IObservableSchedulerRx2.TRAMP);
    }

    public static Scheduler getComp() {
        return KoinJavaComponent.get(Scheduler.class, IObservableSchedulerRx2.COMP);
    }

    public static Scheduler getIo() {
        return KoinJavaComponent.get(Scheduler.class, IObservableSchedulerRx2.IO);
    }

    /**
     * From here on the getters resolve IObservableSchedulerRx2 objects rather than a bare
     * Scheduler, each under the qualifier named like the method.
     */
    public static IObservableSchedulerRx2 getIoComp() {
        return KoinJavaComponent.get(IObservableSchedulerRx2.class, IObservableSchedulerRx2.IO_COMP);
    }

    public static IObservableSchedulerRx2 getIoIo() {
        return KoinJavaComponent.get(IObservableSchedulerRx2.class, IObservableSchedulerRx2.IO_IO);
    }

    public static IObservableSchedulerRx2 getCompComp() {
        return KoinJavaComponent.get(IObservableSchedulerRx2.class, IObservableSchedulerRx2.COMP_COMP);
    }

    public static IObservableSchedulerRx2 getTrampTramp() {
        return KoinJavaComponent.get(IObservableSchedulerRx2.class, IObservableSchedulerRx2.TRAMP_TRAMP);
    }

    public static IObservableSchedulerRx2 getMainMain() {
        return KoinJavaComponent.get(IObservableSchedulerRx2.class, IObservableSchedulerRx2.MAIN_MAIN);
    }

    public static IObservableSchedulerRx2 getIoMain() {
        return KoinJavaComponent.get(IObservableSchedulerRx2.class, IObservableSchedulerRx2.IO_MAIN);
    }

    public static IObservableSchedulerRx2 getCompMain() {
        return KoinJavaComponent.get(IObservableSchedulerRx2.class, IObservableSchedulerRx2.COMP_MAIN);
    }

    /**
     * Passes no qualifier, so Koin returns the IObservableSchedulerRx2 definition registered
     * without a name.
     */
    public static IObservableSchedulerRx2 getDefault() {
        return KoinJavaComponent.get(IObservableSchedulerRx2.class);
    }

}
