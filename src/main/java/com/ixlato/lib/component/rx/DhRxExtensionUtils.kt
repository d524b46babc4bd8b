/*
 * Turns Android widget events into RxJava 2 streams and adds small subscribe and dispose helpers.
 * Every widget stream skips the value RxBinding emits on subscription, so only later changes
 * arrive. The debounced text stream builds on the plain text stream and times its waits on the
 * main scheduler taken from Koin. The spinner variants map the selected position through a given
 * adapter.
 */
package com.ixlato.lib.component.rx

import android.view.View
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView

import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.adapter.DhStringSpinnerAdapter
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

@CheckReturnValue
@JvmOverloads
fun TextView.observeInput(trimInput: Boolean = true): Observable<String> {
    // skipInitialValue drops the event emitted at once with the current text, so a prefilled field
    // emits nothing until it is edited.
    return RxTextView
        .afterTextChangeEvents(this)
        .skipInitialValue()
        .map { event ->
            event.editable().toString().let {
                if (trimInput) it.trim() else it
            }
        }
}

@CheckReturnValue
@JvmOverloads
fun TextView.observeInputWithDebounce(
    debounceTime: Long = 400L,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    callWithoutDebouncePredicate: (String) -> Boolean = { false }
): Observable<String> {
    // Calls observeInput() with its default, so debounced text is always trimmed. Each new text
    // cancels the pending one: with 400 ms, typing "a" then "ab" 100 ms later emits only "ab", 400
    // ms after it.
    return this
        .observeInput()
        .debounce { searchString ->
            // Inputs matching the predicate are emitted without waiting
            if (callWithoutDebouncePredicate(searchString))
                // An empty selector completes at once, which makes debounce emit this text without
                // delay.
                Observable.empty()
            else {
                Observable.timer(
                    debounceTime, timeUnit,
                    getKoin().get<Scheduler>(IObservableSchedulerRx2.MAIN)
                )
            }
        }
}


@CheckReturnValue
fun Spinner.observeInput(): Observable<Int> {
    // Emits the selected position, skipping the position already selected at subscription.
    return RxAdapterView
        .itemSelections(this)
        .skipInitialValue()
}

@CheckReturnValue
fun Spinner.observeInput(adapter: DhStringSpinnerAdapter): Observable<String> {
    return this
        .observeInput()
        .map {
            adapter.getItem(it) as String
        }
}

@CheckReturnValue
fun <T> Spinner.observeInput(adapter: DhSpinnerObjectAdapter<T>): Observable<T> {
    return this
        .observeInput()
        .map {
            // Emits the second component of the adapter item at the selected position.
            adapter.getItem(it).second
        }
}

@CheckReturnValue
fun CompoundButton.observeInput(): Observable<Boolean> {
    return RxCompoundButton.checkedChanges(this).skipInitialValue()
}


@CheckReturnValue
@Deprecated("Duplicate of TextView.observeInput(), use that instead", ReplaceWith("observeInput().distinctUntilChanged()", "com.ixlato.lib.component.rx"))
fun TextView.afterRxTextChange(): Observable<String> {
    // Unlike observeInput(), this text is not trimmed, and consecutive equal texts are dropped.
    return RxTextView
        .afterTextChangeEvents(this)
        .skipInitialValue()
        // Compared as strings: every event holds the field's same live Editable, so the events
        // themselves always compare equal.
        .map { it.editable()?.toString() ?: "" }
        .distinctUntilChanged()
}

@CheckReturnValue
@Deprecated("Duplicate of TextView.observeInputWithDebounce(), use that instead", ReplaceWith("observeInputWithDebounce().distinctUntilChanged()", "com.ixlato.lib.component.rx"))
fun TextView.afterRxTextChange(
    debounceTime: Long,
    debounceUnit: TimeUnit = TimeUnit.MILLISECONDS
): Observable<String> {
    // Repeats are compared after trimming, so "ab" followed by "ab " emits once.
    return observeInputWithDebounce(debounceTime, debounceUnit).distinctUntilChanged()
}

@CheckReturnValue
fun View.onRxFocusChange(): Observable<Boolean> {
    return RxView.focusChanges(this).skipInitialValue().distinctUntilChanged()
}

@CheckReturnValue
fun Disposable?.disposeNullable() {
    // Null or already disposed references are skipped, so this may be called more than once.
    if (this != null && !this.isDisposed) {
        this.dispose()
    }
}

@CheckReturnValue
fun <T : Any> Observable<T>.subscribeBy(
    onSuccess: (data: T) -> Unit,
    onError: (error: Throwable) -> Unit
): Disposable {
    // The returned Disposable is what lets the caller cancel this subscription later.
    return subscribe(onSuccess, onError)
}

@CheckReturnValue
fun <T : Any> Single<T>.subscribeBy(
    onSuccess: (data: T) -> Unit,
    onError: (error: Throwable) -> Unit
): Disposable {
    return subscribe(onSuccess, onError)
}

@CheckReturnValue
fun Completable.subscribeBy(
    onSuccess: () -> Unit,
    onError: (error: Throwable) -> Unit
): Disposable {
    // A Completable carries no value, so onSuccess runs when it completes.
    return subscribe(onSuccess, onError)
}

@CheckReturnValue
fun <T : Any> Flowable<T>.subscribeBy(
    onSuccess: (data: T) -> Unit,
    onError: (error: Throwable) -> Unit
): Disposable {
    return subscribe(onSuccess, onError)
}
