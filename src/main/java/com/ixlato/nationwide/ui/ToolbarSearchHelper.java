/*
 * Wires a SearchView to a SearchHelperListener. Query text changes are debounced and delivered on
 * the main scheduler, and opening and closing the search view are reported as well. bind replaces
 * any earlier subscription and listener. unbind disposes the subscription and drops the listener,
 * so later events are ignored.
 */
package com.ixlato.nationwide.ui;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ToolbarSearchHelper {
    /**
     * Milliseconds the query must stay unchanged before it is delivered; typing "ab" within 200 ms
     * yields a single call with "ab".
     */
    private static final int SEARCH_DELAY = 200;
    private SearchHelperListener mListener;
    private Disposable mQueryDisposable;

    public ToolbarSearchHelper bind(String hint, SearchView searchView, SearchHelperListener listener) {
        searchView.setQueryHint(hint);
        // Disposing the previous subscription first keeps a rebind from leaving two streams
        // feeding the listener.
        unsubscribe();

        mListener = listener;
        mQueryDisposable = RxSearchView.queryTextChanges(searchView)
                .skipInitialValue()
                .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, IObservableSchedulerRx2Compat.getMain())
                .observeOn(IObservableSchedulerRx2Compat.getMain())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        if (mListener != null) {
                            mListener.onSearched(charSequence.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error observing input");
                    }
                });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // The close and open listeners stay on the SearchView after unbind, so these null
                // checks are what silence them.
                if (mListener != null) {
                    mListener.onSearchClosed();
                }
                // Returning false leaves the SearchView's default close behaviour in place.
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSearchOpened();
                }
            }
        });
        return this;
    }

    public void unbind() {
        unsubscribe();
        mQueryDisposable = null;
        mListener = null;
    }

    private void unsubscribe() {
        if (mQueryDisposable != null && !mQueryDisposable.isDisposed()) {
            mQueryDisposable.dispose();
        }
        mQueryDisposable = null;
    }

    public interface SearchHelperListener {
        void onSearched(String str);

        void onSearchOpened();

        void onSearchClosed();
    }

}
