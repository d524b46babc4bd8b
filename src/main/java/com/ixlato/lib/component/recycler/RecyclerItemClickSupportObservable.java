/*
 * Turns item clicks on a RecyclerView into an RxJava stream of (view, position) pairs. It does
 * this by installing a disposable listener as the item click listener of the view's shared
 * RecyclerItemClickSupport. A RecyclerView holds one such click listener, so a later subscription
 * replaces the listener of an earlier one.
 */
package com.ixlato.lib.component.recycler;

import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

final class RecyclerItemClickSupportObservable extends Observable<Pair<View, Integer>> {

    private final RecyclerView view;

    public RecyclerItemClickSupportObservable(RecyclerView view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Pair<View, Integer>> observer) {
        // Subscribing off the main thread fails this check, and subscription stops without
        // installing a listener.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        Listener listener = new Listener(view, observer);
        // The observer gets its disposable before the listener is installed, so it can dispose
        // before the first click.
        observer.onSubscribe(listener);
        RecyclerItemClickSupport.addTo(view).setOnItemClickListener(listener);
    }

    static final class Listener extends MainThreadDisposable implements RecyclerItemClickSupport.OnItemClickListener {
        private final RecyclerView view;
        private final Observer<? super Pair<View, Integer>> observer;

        Listener(RecyclerView view, Observer<? super Pair<View, Integer>> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            // Clicks that arrive after disposal are not emitted.
            if (!isDisposed()) {
                observer.onNext(new Pair<>(view, position));
            }
        }

        @Override
        protected void onDispose() {
            // Disposal clears only the item click listener, so long-click handling that shares
            // the click support keeps working.
            RecyclerItemClickSupport.addTo(view).setOnItemClickListener(null);
        }
    }
}
