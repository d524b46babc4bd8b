/*
 * Base ViewModel that sends states, navigation flows, loading updates and alerts to the view
 * through four PublishRelays, each exposed as an Observable for the view to subscribe to.
 * Subscriptions registered through the helpers are kept in one CompositeDisposable, which is
 * cleared when the ViewModel is cleared.
 */
package com.ixlato.lib.mvvm

import androidx.lifecycle.ViewModel

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class DhBaseViewModel<S: Mvvm.State> : ViewModel() {
    /**
     * A PublishRelay holds no value, so a state emitted before the view subscribes is lost, not
     * replayed.
     */
    protected val stateSubject: PublishRelay<S> = PublishRelay.create()
    val stateObservable: Observable<S> = stateSubject
    protected val navigationSubject: PublishRelay<Mvvm.Flow> = PublishRelay.create()
    val navigationObservable: Observable<Mvvm.Flow> = navigationSubject
    val loadingSubject: PublishRelay<Mvvm.Loading> = PublishRelay.create()
    val loadingObservable: Observable<Mvvm.Loading> = loadingSubject
    protected val alertSubject: PublishRelay<Alert<*>> = PublishRelay.create()
    val alertObservable: Observable<Alert<*>> = alertSubject
    private val compositeDisposable = CompositeDisposable()
    /**
     * Read on each call of the loading onNext helper that omits a type, so an override applies to
     * every later call.
     */
    protected open var defaultLoadingType: LoadingType = LoadingType.ToolbarLoading

    protected fun addToDisposables(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    @JvmName("addDisposableKt")
    protected fun Disposable.addDisposable() = compositeDisposable.add(this)

    protected fun disposeDisposables() {
        // clear rather than dispose leaves the container usable, so subscriptions added after this
        // are still tracked.
        compositeDisposable.clear()
    }

    override fun onCleared() {
        disposeDisposables()
    }

    /**
     * Lets tests run the protected onCleared directly.
     */
    fun testOnCleared() {
        onCleared()
    }

    /**
     * Example: loadingSubject.onNext(true) emits Loading(defaultLoadingType, true).
     */
    protected fun PublishRelay<Mvvm.Loading>.onNext(show: Boolean,loadingType: LoadingType = defaultLoadingType) {
        this.onNext(Mvvm.Loading(loadingType, show))
    }

    protected fun <T> PublishRelay<T>.onNext(t: T) {
        accept(t)
    }

    /**
     * The handler turns the throwable into a message, which is passed to snackbar on the alert
     * relay.
     */
    protected fun Mvvm.ErrorHandler.displayError(throwable: Throwable) {
        alertSubject.snackbar(this.onError(throwable))
    }
}
