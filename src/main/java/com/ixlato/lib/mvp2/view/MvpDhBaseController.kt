/*
 * Connects a controller to the MVP layer: view creation, attach and detach, activity and
 * permission results, view state and view destruction are forwarded to a lazily created
 * ControllerDelegateImpl after the base class handles each one. The inflated view is remembered as
 * the alert host only between onCreateView and onDestroyView, and reading alertErrorView outside
 * that window throws. Subclasses must supply the presenter through createPresenter.
 */
package com.ixlato.lib.mvp2.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ControllerDelegate
import com.ixlato.lib.mvp2.delegate.ControllerDelegateCallback
import com.ixlato.lib.mvp2.delegate.ControllerDelegateImpl

abstract class MvpDhBaseController<V: Mvp.View, P: Mvp.Presenter<V>> : DhBaseController, Mvp.View, ControllerDelegateCallback<V, P> {

    constructor() : super()

    constructor(args: Bundle) : super(args)

    constructor(args: (Bundle) -> Unit) : super(args)

    /**
     * Holds the single delegate. It is created on the first read of mvpDelegate and kept even
     * across view destruction.
     */
    private var controllerDelegate: ControllerDelegate<*, *>? = null

    /**
     * The current inflated view, used as the host for alerts. It is null before onCreateView and
     * after onDestroyView.
     */
    private var errorView: View? = null

    /**
     * The view is stored before the delegate's onCreateView runs, so any alert the delegate
     * triggers there already has a host view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = super.onCreateView(inflater, container)
        this.errorView = view
        mvpDelegate.onCreateView()
        return view
    }

    /**
     * Only the fact that a result arrived is passed on. Request code, result code and data stay in
     * the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mvpDelegate.onActivityResult()
    }

    /**
     * As with activity results, the delegate is notified without the request code, permissions or
     * grant results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mvpDelegate.onRequestPermissionsResult()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        mvpDelegate.onAttach()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        mvpDelegate.onDetach()
    }

    /**
     * Passes only the saved bundle to the delegate, not the view.
     */
    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        mvpDelegate.onRestoreViewState(savedViewState)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        mvpDelegate.onSaveViewState(outState)
    }

    /**
     * The view reference is dropped after the delegate has finished tearing down, so the delegate
     * can still show alerts during its onDestroyView.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        mvpDelegate.onDestroyView()
        errorView = null
    }

    override val presenter: P
        get() = mvpDelegate.getPresenter()

    override val mvpView: V
        get() = this as V

    /**
     * Creates the delegate with this controller as its callback the first time it is read, then
     * reuses it. The cast to P is unchecked.
     */
    override val mvpDelegate: ControllerDelegate<*, P>
        @Suppress("UNCHECKED_CAST")
        get() {
            if (controllerDelegate == null) {
                controllerDelegate = ControllerDelegateImpl(this)
            }
            return controllerDelegate as ControllerDelegate<*, P>
        }

    override fun displayError(error: String) {
        displayAlert(Alert.SnackbarMessage(error))
    }

    override fun displayAlert(alert: Alert<*>) = mvpDelegate.displayAlert(alert)

    /**
     * A progress flag becomes a toolbar loading request through the delegate.
     */
    override fun showProgress(show: Boolean) {
        showLoading(LoadingType.ToolbarLoading, show)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        mvpDelegate.showLoading(loadingType, show)
    }

    /**
     * Returns the view stored in onCreateView. Reading it before inflation or after onDestroyView
     * throws IllegalStateException.
     */
    override val alertErrorView: View
        get() = errorView ?: throw IllegalStateException("Error need to call after inflateView()")

    /**
     * Redeclared abstract so every concrete controller must provide its own presenter of type P.
     */
    abstract override fun createPresenter(): P

}
