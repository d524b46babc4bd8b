/*
 * Provides one process-wide event bus. getInstance lazily creates the single instance under the
 * class lock. post pushes non-null events into a PublishRelay, and toObservable or register give
 * subscribers a stream of those events. A PublishRelay keeps no history, so a subscriber sees only
 * events posted after it subscribes.
 */
package com.ixlato.lib.rx2.bus;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public final class Rx2Bus {

    private static Rx2Bus sInstance;

    private final Relay<Object> bus;

    private Rx2Bus() {
        // toSerialized lets several threads call post at the same time without breaking the
        // relay's one-at-a-time delivery to subscribers.
        this.bus = PublishRelay.create().toSerialized();
    }

    public static synchronized Rx2Bus getInstance() {
        if (sInstance == null) {
            sInstance = new Rx2Bus();
        }
        return sInstance;
    }

    public void post(Object o) {
        if (o == null) throw new IllegalArgumentException("Error cannot send a null event");
        bus.accept(o);
    }

    @CheckReturnValue
    public Observable<Object> toObservable() {

        return bus;
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }

    @CheckReturnValue
    public <T> Observable<T> register(final Class<T> eventClass) {
        return bus.filter(new Predicate<Object>() {
            @Override
            public boolean test(Object o) {
                Class classObject = o.getClass();
                // Passes an event whose class is eventClass or any subclass or implementor of it,
                // so register(Object.class) receives every posted event.
                return eventClass.equals(classObject) ||
                        eventClass.isAssignableFrom(classObject) ||
                        eventClass.equals(classObject.getSuperclass());
            }
        }).map(new Function<Object, T>() {
            @SuppressWarnings("unchecked") // Filtered by class above.
            @Override
            public T apply(Object o) {
                return (T) o;
            }
        });
    }
}
