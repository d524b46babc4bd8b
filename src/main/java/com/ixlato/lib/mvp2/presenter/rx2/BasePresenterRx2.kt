/*
 * Holds the attached view and an RxJava CompositeDisposable for a presenter. attachView sets the
 * view, and detachView first disposes every tracked subscription, then clears the view. Subclasses
 * register subscriptions through addDisposable or the Disposable extension. They read the view
 * with getView, which throws once detached, or with getNullableView.
 */
package com.ixlato.lib.mvp2.presenter.rx2

import android.os.Bundle
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * BasePresenter implementation that handles holding onto the view
 * and its disposables.
 */
abstract class BasePresenterRx2<V : Mvp.View>
constructor(val scheduler: IObservableSchedulerRx2,
            val errorHandler: Mvp.ErrorHandler
) : Mvp.Presenter<V> {

    private var view: V? = null

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        // clear() disposes everything but leaves the container usable, so subscriptions added
        // after a later attachView are still tracked.
        disposeDisposables()
        view = null
    }

    override fun restoreState(savedState: Bundle) {
    }

    override fun saveState(outState: Bundle) {
    }

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    @JvmName("addDisposableKt")
    protected fun Disposable.addDisposable() = compositeDisposable.add(this)

    protected fun disposeDisposables() {
        compositeDisposable.clear()
    }

    override fun getView(): V {
        return view
            ?: throw IllegalStateException("Error you cannot call `getView()` after super.detachView() has been called. There is no view to do things to anymore.")
    }

    override fun getNullableView(): V? = view
}
