// Stand-in for androidx.room:room-rxjava2 2.3.0 (the RxRoom class), which no registry here serves.
// The one version served, 2.0.0, lacks the createObservable(db, inTransaction, tables, callable)
// that room-compiler 2.3.0 writes into the generated DAO code. Only the members that code calls,
// doing the real work: re-run the query whenever Room's invalidation tracker reports a change to
// one of the tables.
package androidx.room;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.MaybeSource;
import io.reactivex.schedulers.Schedulers;

public class RxRoom {
    /** The value emitted each time the observed tables change. */
    public static final Object NOTHING = new Object();

    /** Emits NOTHING once at subscription and again on every change of one of tableNames. */
    public static Observable<Object> createObservable(final RoomDatabase database,
                                                      final String... tableNames) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                final InvalidationTracker.Observer observer =
                        new InvalidationTracker.Observer(tableNames) {
                            @Override
                            public void onInvalidated(@NonNull Set<String> tables) {
                                emitter.onNext(NOTHING);
                            }
                        };
                database.getInvalidationTracker().addObserver(observer);
                emitter.setDisposable(Disposables.fromAction(new Action() {
                    @Override
                    public void run() {
                        database.getInvalidationTracker().removeObserver(observer);
                    }
                }));
                emitter.onNext(NOTHING);
            }
        });
    }

    /** Runs callable on the database's executor at subscription and after every table change. */
    public static <T> Observable<T> createObservable(final RoomDatabase database,
                                                     final boolean inTransaction,
                                                     final String[] tableNames,
                                                     final Callable<T> callable) {
        Scheduler scheduler = Schedulers.from(inTransaction
                ? database.getTransactionExecutor() : database.getQueryExecutor());
        final Maybe<T> maybe = Maybe.fromCallable(callable);
        return createObservable(database, tableNames)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(new Function<Object, MaybeSource<T>>() {
                    @Override
                    public MaybeSource<T> apply(Object o) {
                        return maybe;
                    }
                });
    }
}
