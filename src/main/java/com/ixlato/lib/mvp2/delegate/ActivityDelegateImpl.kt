/*
 * Drives an activity's alert handler, loading manager and presenter from the activity lifecycle.
 * onCreate creates whichever of the three is missing, hooks loading to the host, attaches the view
 * and restores state. onStart and onStop bind and unbind the alert view. onDestroy detaches the
 * presenter and tears down loading. The accessors throw IllegalStateException before onCreate.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateActivity
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateActivityImpl
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivityImpl
import com.ixlato.lib.mvp2.Mvp

class ActivityDelegateImpl<V: Mvp.View, P: Mvp.Presenter<V>>(delegateCallback: ActivityDelegateCallback<out V, out P>): ActivityDelegate<V, P> {

    // region Alert delegate
    private var alertDelegate: AlertHandlerDelegateActivity? = null
    // endregion

    // region Loading manager
    private var loadingManager: LoadingManagerDelegateActivity? = null
    // endregion

    private var presenter: P? = null

    /**
     * Removes the out projections so the callback's view and presenter are typed exactly as V and
     * P.
     */
    @Suppress("UNCHECKED_CAST")
    private val delegateCallback = delegateCallback as ActivityDelegateCallback<V, P>

    // region LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        // ------------
        // Alert
        // -----------
        if (alertDelegate == null) {
            alertDelegate = AlertHandlerDelegateActivityImpl()
        }

        // ------------
        // Loading
        // -----------
        if (loadingManager == null) {
            loadingManager = LoadingManagerDelegateActivityImpl()
        }
        // Assumes the callback object is itself an AppCompatActivity. Any other implementer fails
        // here with ClassCastException.
        loadingManager?.onCreate(delegateCallback as AppCompatActivity, delegateCallback.loadingManagerToolbarCallback)


        // --------------
        // Presenter/MVP
        // ---------------
        if (presenter == null) {
            presenter = delegateCallback.createPresenter()
        }
        // Attaches on every onCreate, even when the presenter was kept from an earlier call.
        presenter?.attachView(delegateCallback.mvpView)
        // Restores only after attachView, so restoreState runs with the view present. A null
        // bundle skips it.
        savedInstanceState?.let {
            presenter?.restoreState(savedInstanceState)
        }
    }

    override fun onStart() {
        // The alert view is bound per start/stop cycle, while loading and the presenter live from
        // onCreate to onDestroy.
        alertDelegate?.onStart(delegateCallback.alertErrorView)
    }

    override fun onStop() {
        alertDelegate?.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.let {
            presenter?.saveState(outState)
        }
    }

    override fun onDestroy() {
        // None of the references are cleared, so getPresenter still succeeds after onDestroy.
        presenter?.detachView()

        loadingManager?.onDestroy()
    }

    override fun getPresenter(): P {
        return presenter ?: throw IllegalStateException("Alert need to call after Activity super.onCreate(savedInstanceState: Bundle?) in the host Activity so that the Activity.createPresenter() has been called.")
    }

    override fun displayAlert(alert: Alert<*>) {
        // Throws when onCreate has not yet created the alert delegate.
        alertDelegate?.displayError(alert) ?: throw IllegalStateException("Alert need to call after Activity super.onCreate(savedInstanceState: Bundle?) in the host Activity")
    }
    // endregion

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        // Goes through getLoadingManager, so a call before onCreate throws instead of doing
        // nothing.
        getLoadingManager().toggleLoading(loadingType, show)
    }

    override fun getLoadingManager(): LoadingManagerDelegateActivity {
        return loadingManager ?: throw IllegalStateException("LoadingManager need to call after Activity super.onCreate(savedInstanceState: Bundle?) in the host Activity")
    }
}
