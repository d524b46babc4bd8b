/*
 * Connects a host fragment's lifecycle to a presenter and to alert and loading helpers.
 * onViewCreated creates the helpers and the presenter only when they are still null, so the same
 * instances are reused when the view is recreated. It then attaches the host's view and restores
 * saved state. onStart and onStop pass the host fragment to the helpers, and onDestroyView
 * detaches the view. displayAlert, showLoading and getPresenter throw IllegalStateException until
 * onViewCreated has run once.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateFragment
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateFragmentImpl
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateFragment
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateFragmentImpl
import com.ixlato.lib.mvp2.Mvp

class FragmentDelegateImpl<V : Mvp.View, P : Mvp.Presenter<V>>(delegateCallback: FragmentDelegateCallback<out V, out P>) : FragmentDelegate<V, P> {
    private val delegateCallback: FragmentDelegateCallback<V, P>
    private var presenter : P? = null
    private var alertDelegate: AlertHandlerDelegateFragment? = null
    private var loadingManager: LoadingManagerDelegateFragment? = null

    init {
        // The callback is stored with invariant types so the presenter can be kept as P and given
        // a V. Generic erasure means this cast is not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        this.delegateCallback = delegateCallback as FragmentDelegateCallback<V, P>
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        if (alertDelegate == null) {
            this.alertDelegate = AlertHandlerDelegateFragmentImpl()
        }
        if (loadingManager == null) {
            this.loadingManager = LoadingManagerDelegateFragmentImpl()
        }
        // The presenter is created only on the first call, so it keeps its state when
        // onViewCreated runs again.
        if (this.presenter == null) {
            presenter = delegateCallback.createPresenter()
        }
        presenter?.attachView(delegateCallback.mvpView)
        // Restoring happens after attachView here, which is the reverse of ViewGroupDelegateImpl's
        // order. A null bundle means a fresh start with nothing to restore.
        if (savedInstanceState != null) {
            presenter?.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val presenter = presenter
        presenter?.saveState(outState)
    }

    override fun onStart() {
        // The callback must itself be a Fragment, or this line throws ClassCastException.
        val fragment = delegateCallback as Fragment
        val alertDelegate = alertDelegate
        alertDelegate?.onStart(fragment)
        val loadingManager = loadingManager
        loadingManager?.onStart(fragment)
    }

    override fun onStop() {
        val alertDelegate = alertDelegate
        alertDelegate?.onStop()
        val loadingManager = loadingManager
        loadingManager?.onStop()
    }

    override fun onDestroyView() {
        val presenter = presenter
        presenter?.detachView()
    }

    override fun displayAlert(alert: Alert<*>) {
        checkNotNull(alertDelegate) { "Alert need to call after the Fragment super.onAttach(view: View, savedInstanceState: Bundle?) in the Host Fragment." }
                .displayError(alert)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        // Throws IllegalStateException with the given message while onViewCreated has not yet
        // created the manager.
        val loadingManager: LoadingManagerDelegateFragment = loadingManager ?:
        throw IllegalStateException("LoadingManager needs to be call after the Fragment super.onAttach(view: View, savedInstanceState: Bundle?) in the Host Fragment.")
        loadingManager.toggleLoading(loadingType, show)
    }

    override fun getPresenter(): P {
        return checkNotNull(presenter) { "Alert need to call after the Fragment super.onAttach(view: View, savedInstanceState: Bundle?) in the Host Fragment so that the Fragment.createPresenter() has been called." }
    }
}
