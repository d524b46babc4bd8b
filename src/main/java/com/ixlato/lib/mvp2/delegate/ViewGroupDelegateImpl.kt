/*
 * Drives a presenter and alert and loading helpers from a custom ViewGroup's window attach, detach
 * and saved-state callbacks. onAttachedToWindow creates the helpers and the presenter once. It
 * applies any bundle kept by onRestoreInstanceState, then attaches the view, and
 * onDetachedFromWindow undoes these steps. Saved state wraps the superclass state in
 * MvpViewSavedState, which carries a bundle filled by the presenter. The callback must also be a
 * ViewGroup.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateViewGroup
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateViewGroupImpl
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateViewGroup
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateViewGroupImpl
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.view.MvpViewSavedState

class ViewGroupDelegateImpl<V : Mvp.View, P : Mvp.Presenter<V>>(callback: ViewGroupMvpDelegateCallback<out V, out P>) : ViewMvpDelegate<V, P> {
    private val callback: ViewGroupMvpDelegateCallback<V, P>
    private var presenter: P? = null
    /**
     * Holds the presenter bundle from onRestoreInstanceState until the next onAttachedToWindow
     * applies it.
     */
    private var savedInstanceState: Bundle? = null
    private var alertDelegate: AlertHandlerDelegateViewGroup? = null
    private var loadingManager: LoadingManagerDelegateViewGroup? = null

    init {
        @Suppress("UNCHECKED_CAST")
        this.callback = callback as ViewGroupMvpDelegateCallback<V, P>
    }

    override fun onAttachedToWindow() {
        if (alertDelegate == null) {
            alertDelegate = AlertHandlerDelegateViewGroupImpl()
        }
        val alertDelegate = alertDelegate
        alertDelegate?.onAttachedToWindow(callback.alertErrorView)
        if (loadingManager == null) {
            loadingManager = LoadingManagerDelegateViewGroupImpl()
        }
        val loadingManager = loadingManager
        // The cast throws ClassCastException if the host is not a ViewGroup.
        loadingManager?.onAttachedToWindow(callback as ViewGroup)
        if (presenter == null) {
            presenter = callback.createPresenter()
        }
        // This bundle is cleared once restored, so a later reattach does not restore it again.
        // Restoring happens before attachView.
        val savedInstanceState = savedInstanceState
        if (savedInstanceState != null) {
            val presenter = presenter
            presenter?.restoreState(savedInstanceState)
            this.savedInstanceState = null
        }
        val presenter = presenter
        presenter?.attachView(callback.mvpView)
    }

    override fun onDetachedFromWindow() {
        val presenter = presenter
        presenter?.detachView()
        val alertDelegate = alertDelegate
        alertDelegate?.onDetachedFromWindow()
        val loadingManager = loadingManager
        loadingManager?.onDetachedFromWindow()
    }

    /**
     * If the superclass returns null state, this returns null and the presenter's state is not
     * saved.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = callback.superOnSaveInstanceState()
        if (superState != null) {
            val ss: MvpViewSavedState = MvpViewSavedState(superState)
            val bundle = Bundle()
            ss.state = bundle
            val presenter = presenter
            presenter?.saveState(bundle)
            return ss
        }
        return null
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Any state not produced by onSaveInstanceState goes to the superclass unchanged, and no
        // presenter bundle is kept.
        if (state !is MvpViewSavedState) {
            callback.superOnRestoreInstanceState(state)
            return
        }
        callback.superOnRestoreInstanceState(state.superState)
        savedInstanceState = state.state
    }

    override fun displayAlert(alert: Alert<*>) {
        checkNotNull(alertDelegate) {
            "Alert need to call after super.onAttachedToWindow() in the host View."
        }.displayError(alert)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        checkNotNull(loadingManager) {
            "Calling the loading manager should only be after super.onAttachedToWindow() in the host view"
        }.toggleLoading(loadingType, show)
    }

    override fun getPresenter(): P {
        val presenter = presenter
        // This throws unless the presenter exists and its getNullableView returns non-null.
        check(presenter != null && presenter.getNullableView() != null) { "Alert need to call after super.onAttachedToWindow() in the host View so that the View.createPresenter() has been called." }
        return presenter
    }
}
