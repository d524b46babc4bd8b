/*
 * Checks that the IO_MAIN scheduler pair fetched from Koin runs an Observable's work on an RxJava
 * IO thread and delivers each Observable, Single and Completable result on the main looper's
 * thread. Each stream writes what it sees into an AtomicReference from its callback. The local
 * idleUntil helper keeps running the main looper until that reference is filled or five seconds
 * pass.
 */
package com.ixlato.lib.rxscheduler;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class IObservableSchedulerRx2Test {

    /**
     * Returns null rather than failing when the deadline passes, so the assertion after it reports
     * the miss. Under Robolectric the main looper's thread is the test thread, so results handed
     * to the main thread only arrive while this loop idles it. The 5 ms sleep gives the IO thread
     * time to finish.
     */
    static <T> T idleUntil(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return ref.get();
    }

    /** The app's default pair does the work on an IO thread and hands the result to the main thread. */
    @Test
    public void ioMainWorksOffMainThreadAndDeliversOnMain() throws Exception {
        IObservableSchedulerRx2 scheduler =
                KoinJavaComponent.get(IObservableSchedulerRx2.class, IObservableSchedulerRx2.IO_MAIN);
        Thread main = Looper.getMainLooper().getThread();

        AtomicReference<String> workThread = new AtomicReference<>();
        AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        Observable.fromCallable(() -> Thread.currentThread().getName())
                .compose(scheduler.<String>schedule())
                .subscribe(name -> {
                    // Set before workThread, so once idleUntil sees workThread filled, the
                    // delivery thread is already recorded.
                    deliveredOn.set(Thread.currentThread());
                    workThread.set(name);
                });
        idleUntil(workThread);
        assertTrue(workThread.get(), workThread.get().startsWith("RxCachedThreadScheduler"));
        assertSame(main, deliveredOn.get());

        AtomicReference<Thread> single = new AtomicReference<>();
        Single.just(1).compose(scheduler.<Integer>scheduleSingle())
                .subscribe(i -> single.set(Thread.currentThread()));
        assertSame(main, idleUntil(single));

        AtomicReference<Thread> completable = new AtomicReference<>();
        Completable.complete().compose(scheduler.scheduleCompletable())
                .subscribe(() -> completable.set(Thread.currentThread()));
        assertSame(main, idleUntil(completable));
    }
}
