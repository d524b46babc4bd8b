/*
 * Controller base that forwards each view-lifecycle callback it overrides to a lazily built
 * ControllerDelegate, always after the superclass call. Alerts and loading go through that same
 * delegate. onCreateView keeps the returned view as the alert anchor and onDestroyView drops it,
 * so alerts only work while a view exists. The presenter is read from the delegate, the controller
 * itself is the MVP view, and each concrete subclass supplies createPresenter.
 */
package com.ixlato.lib.mvp2.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.ui.DhBaseRestoreViewOnCreateController
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ControllerDelegate
import com.ixlato.lib.mvp2.delegate.ControllerDelegateCallback
import com.ixlato.lib.mvp2.delegate.ControllerDelegateImpl

/**
 * Mvp implementation of [DhBaseRestoreViewOnCreateController]
 *
 * Implements all view [Mvp.View] calls and delegates down to [ControllerDelegate] to handle [Alert] & [LoadingType].
 *
 * [Mvp.View.showProgress] focuses on AppBar Loading.
 * Other functions like [Mvp.View.displayAlert] & [Mvp.View.showLoading] should be used.
 */
abstract class MvpDhBaseRestoreViewOnCreateController<V: Mvp.View, P: Mvp.Presenter<V>> : DhBaseRestoreViewOnCreateController, Mvp.View, ControllerDelegateCallback<V, P> {

    constructor(): super()

    /**
     * Constructor that passes the provided arguments on to the Controller.
     */
    constructor(args: Bundle): super(args)

    /**
     * Built once and never cleared, so the same delegate spans every view the controller creates
     * and destroys.
     */
    private var controllerDelegate: ControllerDelegate<V, P>? = null
    /**
     * Holds the view returned by onCreateView until onDestroyView. getAlertErrorView throws while
     * it is not set.
     */
    private var errorView : View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val viewReturn = super.onCreateView(inflater, container, savedViewState)
        // errorView is stored before the delegate's onCreateView runs, so an alert raised during
        // that call can already find its anchor.
        errorView = viewReturn
        mvpDelegate.onCreateView()
        return viewReturn
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The delegate is only told that a result arrived; requestCode, resultCode and data are
        // not passed on.
        mvpDelegate.onActivityResult()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // As with activity results, permissions and grantResults are not passed to the delegate.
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

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        // Only the Bundle reaches the delegate; the restored view argument is not passed on.
        mvpDelegate.onRestoreViewState(savedViewState)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        mvpDelegate.onSaveViewState(outState)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        mvpDelegate.onDestroyView()
        // errorView is cleared last, after the delegate's onDestroyView, so the delegate can still
        // raise alerts against the old view while it tears down.
        errorView = null
    }

    override val presenter: P
        get() {
        return mvpDelegate.getPresenter()
    }

    override val mvpView: V
        get() {
        return this as V
    }

    override val mvpDelegate: ControllerDelegate<*, P>
        get() {
        // Lazy init with this controller as the delegate's callback; later calls reuse the
        // instance.
        if (controllerDelegate == null) {
            controllerDelegate = ControllerDelegateImpl(this)
        }
        return controllerDelegate!!
    }

    override fun displayError(error: String) {
        // An error string becomes a snackbar alert routed through displayAlert.
        displayAlert(Alert.SnackbarMessage(error))
    }

    override fun displayAlert(alert: Alert<*>) {
        mvpDelegate.displayAlert(alert)
    }

    override fun showProgress(show: Boolean) {
        //See Mvp.View.showProgress
        showLoading(LoadingType.ToolbarLoading, show)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        mvpDelegate.showLoading(loadingType, show)
    }

    override val alertErrorView: View
        get() {
        // Alerts raised before onCreateView or after onDestroyView fail here with
        // IllegalStateException.
        return errorView ?: throw IllegalStateException("Error need to call after inflateView()")
    }

    /**
     * Redeclared abstract so that every concrete controller must build its own presenter.
     */
    abstract override fun createPresenter(): P
}
