/*
 * Connects an activity to the MVP layer through one lazily built ActivityDelegateImpl that
 * receives the activity as its callback. Lifecycle overrides call super first and then the
 * delegate, and presenter, alerts and the loading manager all come from that delegate. Unlike the
 * related activities, showLoading does not call the delegate's showLoading. It reaches into the
 * loading manager directly, so the loading path here depends on the concrete manager type.
 */
package com.ixlato.lib.mvp2.view

import android.os.Bundle
import android.view.View
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegate
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ActivityDelegate
import com.ixlato.lib.mvp2.delegate.ActivityDelegateCallback
import com.ixlato.lib.mvp2.delegate.ActivityDelegateImpl

abstract class MvpDhBaseConductorActivity<V: Mvp.View, P: Mvp.Presenter<V>> : DhBaseConductorActivity(), Mvp.View, ActivityDelegateCallback<V, P> {

    /**
     * Holds the delegate once it is created; it is never set back to null.
     */
    private var activityDelegate: ActivityDelegate<*,*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mvpDelegate.onStart()
    }

    override fun onStop() {
        super.onStop()
        mvpDelegate.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mvpDelegate.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mvpDelegate.onDestroy()
    }

    override val presenter: P
        get() = mvpDelegate.getPresenter()

    override val mvpView: V
        get() = this as V

    /**
     * The first read creates the delegate and later reads return the same one. The cast to P is
     * unchecked.
     */
    override val mvpDelegate: ActivityDelegate<*, P>
        @Suppress("UNCHECKED_CAST")
        get() {
            if (activityDelegate == null) {
                activityDelegate = ActivityDelegateImpl(this)
            }
            return activityDelegate as ActivityDelegate<*, P>
        }

    override fun getActivityLoadingManager(): LoadingManagerDelegateActivity = mvpDelegate.getLoadingManager()

    /**
     * Wraps plain error text in a snackbar alert before handing it to the delegate.
     */
    override fun displayError(error: String) {
        displayAlert(Alert.SnackbarMessage(error))
    }

    override fun displayAlert(alert: Alert<*>) = mvpDelegate.displayAlert(alert)

    /**
     * Casts the activity's loading manager to LoadingManagerDelegate and toggles it directly. If
     * the manager returned by the delegate is not of that type, the cast throws a
     * ClassCastException.
     */
    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        (mvpDelegate.getLoadingManager() as LoadingManagerDelegate).toggleLoading(loadingType, show)
    }

    /**
     * Maps a simple progress flag onto the toolbar loading type, which then goes through the
     * direct toggle above.
     */
    override fun showProgress(show: Boolean) {
        showLoading(LoadingType.ToolbarLoading, show)
    }

    override val loadingManagerToolbarCallback: ToolbarLoadingCallback
        get() = this

    override val alertErrorView: View
        get() = rootView

}
