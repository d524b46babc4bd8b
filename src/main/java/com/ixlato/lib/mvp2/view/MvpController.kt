/*
 * Base Conductor controller that is its own MVP view. It forwards view lifecycle, activity
 * results, permission results and saved view state to a ControllerDelegate built on first use.
 * Subclasses supply inflateView and createPresenter and may hook onPostCreateView. The inflated
 * root serves as the alert view between onCreateView and onDestroyView. Subscriptions are
 * registered with an RxLifecycleAutoDispose tied to the controller's lifecycle, passing the state
 * current when each is added.
 */
package com.ixlato.lib.mvp2.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.archlifecycle.LifecycleController
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.rx.RxLifecycleAutoDispose
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ControllerDelegate
import com.ixlato.lib.mvp2.delegate.ControllerDelegateCallback
import com.ixlato.lib.mvp2.delegate.ControllerDelegateImpl
import io.reactivex.disposables.Disposable

/**
 * Abstract implementation of [LifecycleController].
 */
abstract class MvpController<V : Mvp.View, P : Mvp.Presenter<V>> : LifecycleController,
    Mvp.View,
    ControllerDelegateCallback<V, P> {

    constructor()

    constructor(args: Bundle?) : super(args)

    /**
     * Builds the arguments by applying the lambda to a new empty Bundle; for example, {
     * putInt("id", 5) } yields a Bundle holding id = 5.
     */
    constructor(args: (Bundle) -> Unit) : super(Bundle().apply(args))

    private var controllerDelegate: ControllerDelegate<in V, out P>? = null

    private var errorView : View? = null

    protected abstract fun inflateView(inflater: LayoutInflater, container: ViewGroup): View

    protected open fun onPostCreateView(view: View, container: ViewGroup) {
        // Do nothing by default
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflateView(inflater, container)
        // Stored before the delegate runs, so alertErrorView already works inside the delegate's
        // onCreateView and in onPostCreateView.
        errorView = view
        mvpDelegate.onCreateView()
        onPostCreateView(view, container)
        return view
    }

    /** Locks on super.onActivityResult to pass to delegate  */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // As in every forwarding override here, super runs first and the delegate second. The
        // delegate receives none of the request codes, results or data.
        super.onActivityResult(requestCode, resultCode, data)
        mvpDelegate.onActivityResult()
    }

    /** Locks on super.onRequestPermissionsResult to pass to delegate  */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mvpDelegate.onRequestPermissionsResult()
    }

    /** Locks on super.onAttach to pass to delegate  */
    override fun onAttach(view: View) {
        super.onAttach(view)
        mvpDelegate.onAttach()
    }

    /** Locks on super.onDetach to pass to delegate  */
    override fun onDetach(view: View) {
        super.onDetach(view)
        mvpDelegate.onDetach()
    }

    /** Locks on super.onRestoreViewState to pass to delegate  */
    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        mvpDelegate.onRestoreViewState(savedViewState)
    }

    /** Locks on super.onSaveViewState to pass to delegate  */
    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        mvpDelegate.onSaveViewState(outState)
    }

    /** Locks on super.onDestroyView to pass to delegate  */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        mvpDelegate.onDestroyView()
        // Cleared after the delegate's onDestroyView, so alertErrorView throws from here until the
        // next onCreateView.
        errorView = null
    }

    override val presenter: P
        get() {
        return mvpDelegate.getPresenter()
    }

    abstract override fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override val mvpView: V
        get() {
        // The cast is unchecked, so a subclass must implement V itself.
        return this as V
    }

    override val mvpDelegate: ControllerDelegate<*, P>
        get() {
        // Created once on first access with this controller as its callback, then reused for the
        // controller's lifetime.
        if (controllerDelegate == null) {
            controllerDelegate = ControllerDelegateImpl(this)
        }
        return controllerDelegate as ControllerDelegate<*, P>
    }

    /* Disposable functions*/

    private val lifecycleAutoDispose: RxLifecycleAutoDispose = RxLifecycleAutoDispose(lifecycle)

    protected fun addToDisposables(disposable: Disposable) {
        // The lifecycle state is read at the moment of the call and passed along with the
        // disposable.
        val currentState = lifecycle.currentState
        lifecycleAutoDispose.add(disposable, currentState)
    }

    @JvmName("addDisposableKt")
    protected fun Disposable.addDisposable() {
        val currentState = lifecycle.currentState
        lifecycleAutoDispose.add(this, currentState)
    }

    @Deprecated(
        message = "This method is no longer needed, added RxLifecycleAutoDispose to the MvpController",
        replaceWith = ReplaceWith("")
    )
    /**
     * Does nothing; existing callers still compile, and the deprecation message points to
     * RxLifecycleAutoDispose instead.
     */
    protected fun disposeDisposables() { }

    /* Loading Functions */

    override fun displayError(error: String) = displayAlert(Alert.SnackbarMessage(error))

    override fun displayAlert(alert: Alert<*>) = mvpDelegate.displayAlert(alert)

    /**
     * Generic progress maps to toolbar loading.
     */
    override fun showProgress(show: Boolean) = showLoading(LoadingType.ToolbarLoading, show)

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        mvpDelegate.showLoading(loadingType, show)
    }

    override val alertErrorView: View
        get() {
        // Valid only from onCreateView until onDestroyView; calling it outside that throws.
        return errorView?: throw IllegalStateException("Error need to call after inflateView()")
    }
}
