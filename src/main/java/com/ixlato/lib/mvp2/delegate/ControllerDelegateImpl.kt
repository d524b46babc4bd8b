/*
 * Drives a Conductor controller's alert handler, loading manager and presenter. onCreateView only
 * creates whichever is missing. Binding happens in onAttach, which attaches the presenter, alert
 * view and loading manager unless the presenter already has a view, and onDetach undoes all three.
 * The result callbacks reuse onAttach, and saved view state goes straight to the presenter.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateController
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateControllerImpl
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateController
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateControllerImpl
import com.ixlato.lib.mvp2.Mvp

class ControllerDelegateImpl<V: Mvp.View, P: Mvp.Presenter<V>>(delegateCallback: ControllerDelegateCallback<out V, out P>): ControllerDelegate<V, P> {

    // region Alert delegate
    private var alertDelegate: AlertHandlerDelegateController? = null
    // endregion

    // region Loading manager
    private var loadingManager: LoadingManagerDelegateController? = null
    // endregion

    // region Presenter
    private var presenter: P? = null
    // endregion

    @Suppress("UNCHECKED_CAST")
    private val delegateCallback = delegateCallback as ControllerDelegateCallback<V, P>

    // region LifeCycle

    override fun onCreateView() {
        // ------------
        // Alert
        // -----------
        if (alertDelegate == null) {
            alertDelegate = AlertHandlerDelegateControllerImpl()
        }

        // ------------
        // Loading
        // -----------
        if (loadingManager == null) {
            loadingManager = LoadingManagerDelegateControllerImpl()
        }

        // --------------
        // Presenter/MVP
        // ---------------
        if (presenter == null) {
            presenter = delegateCallback.createPresenter()
        }
    }

    override fun onActivityResult() {
        onAttach()
    }

    override fun onRequestPermissionsResult() {
        onAttach()
    }

    override fun onAttach() {
        // Makes repeated onAttach calls no-ops while a view is attached. Before onCreateView the
        // presenter is null, so the check passes, but each call below is skipped because nothing
        // exists yet.
        if (presenter?.getNullableView() == null) {
            presenter?.attachView(delegateCallback.mvpView)

            alertDelegate?.onAttach(delegateCallback.alertErrorView)

            // Requires the callback to be a Conductor Controller, otherwise this cast throws
            // ClassCastException.
            loadingManager?.onAttach(delegateCallback as Controller)
        }
    }

    override fun onDetach() {
        // Unlike onAttach, this runs unconditionally, even when nothing was attached.
        presenter?.detachView()

        alertDelegate?.onDetach()

        loadingManager?.onDetach()
    }

    override fun onDestroyView() {
        
    }

    override fun onRestoreViewState(savedViewState: Bundle) {
        // Nothing checks for an attached view here. The bundle goes straight to the presenter, and
        // the call is skipped before onCreateView.
        presenter?.restoreState(savedViewState)
    }

    override fun onSaveViewState(outState: Bundle) {
        presenter?.saveState(outState)
    }
    // endregion

    override fun getPresenter(): P  {
        // The presenter exists as soon as onCreateView has run, even before onAttach.
        return presenter ?: throw IllegalStateException("Alert need to call after Controller super.onAttach(view: View) in the host Controller so that the Controller.createPresenter() has been called.")
    }

    override fun displayAlert(alert: Alert<*>) {
        // Throws when onCreateView has not yet created the alert delegate.
        alertDelegate?.displayError(alert) ?: throw IllegalStateException("Alert need to call after Controller super.onAttach(view: View) in the host Controller.")
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        // Throws when onCreateView has not yet created the loading manager.
        loadingManager?.toggleLoading(loadingType, show) ?: throw IllegalStateException("Calling the loading manager needs to be after super.onAttach(view: View) in the host Controller.")
    }
}
