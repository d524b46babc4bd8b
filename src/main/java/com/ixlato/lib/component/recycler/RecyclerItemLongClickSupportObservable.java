/*
 * Turns item long clicks on a RecyclerView into an RxJava stream of (view, position) pairs. It
 * installs a disposable listener in the long-click slot of the view's shared
 * RecyclerItemClickSupport, and a later subscription replaces the listener of an earlier one.
 */
package com.ixlato.lib.component.recycler;

import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

final class RecyclerItemLongClickSupportObservable extends Observable<Pair<View, Integer>> {

    private final RecyclerView view;

    public RecyclerItemLongClickSupportObservable(RecyclerView view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Pair<View, Integer>> observer) {
        // Off the main thread the check fails, and subscription ends before any listener is
        // installed.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        Listener listener = new Listener(view, observer);
        // The disposable is handed over before the listener goes in, so disposing right away
        // leaves nothing to emit.
        observer.onSubscribe(listener);
        RecyclerItemClickSupport.addTo(view).setOnItemLongClickListener(listener);
    }

    static final class Listener extends MainThreadDisposable implements RecyclerItemClickSupport.OnItemLongClickListener {
        private final RecyclerView view;
        private final Observer<? super Pair<View, Integer>> observer;

        Listener(RecyclerView view, Observer<? super Pair<View, Integer>> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public boolean onItemLongClick(RecyclerView parent, View child, int position, long id) {
            // After disposal nothing is emitted, but the return below still consumes the long
            // click until this listener is cleared.
            if (!isDisposed()) {
                observer.onNext(new Pair<>(child, position));
            }
            // The long click is always consumed, so no regular click follows it.
            return true;
        }

        @Override
        protected void onDispose() {
            // Disposal clears only the long-click listener, so item-click handling that shares
            // the click support keeps working.
            RecyclerItemClickSupport.addTo(view).setOnItemLongClickListener(null);
        }
    }
}
