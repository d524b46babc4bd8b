/*
 * Pager activity base that forwards its create, start, stop, save-state and destroy callbacks to a
 * lazily built ActivityDelegate, always after the superclass call. Every alert and loading request
 * goes through that same delegate. The presenter is read from the delegate. The activity itself
 * serves as the MVP view, as the toolbar loading callback and, through its root view, as the alert
 * anchor. mvpView hands out the activity typed as V, so a concrete subclass is expected to
 * implement V.
 */
package com.ixlato.lib.mvp2.view

import android.os.Bundle
import android.view.View

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.ui.DhBaseActivityPager
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ActivityDelegate
import com.ixlato.lib.mvp2.delegate.ActivityDelegateCallback
import com.ixlato.lib.mvp2.delegate.ActivityDelegateImpl

/**
 * Mvp implementation of [DhBaseActivityPager]
 *
 * Implements all view [Mvp.View] calls and delegates down to [ActivityDelegate] to handle [Alert] & [LoadingType].
 *
 * [Mvp.View.showProgress] focuses on AppBar Loading.
 * Other functions like [Mvp.View.displayAlert] & [Mvp.View.showLoading] should be used.
 */
abstract class MvpDhBasePagerActivity<V: Mvp.View, P: Mvp.Presenter<V>>: DhBaseActivityPager(),
        Mvp.View, ActivityDelegateCallback<V, P> {

    /**
     * Built on the first mvpDelegate access and kept for the activity's lifetime; nothing here
     * resets it to null.
     */
    private var activityDelegate: ActivityDelegate<V, P>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate is called after super.onCreate, so the activity's base setup is finished
        // before the delegate sees savedInstanceState.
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
        get() {
        return mvpDelegate.getPresenter()
    }

    override val mvpView: V
        get() {
        return this as V
    }

    override val mvpDelegate: ActivityDelegate<*, P>
        get() {
        // Lazy init: the first caller builds ActivityDelegateImpl with this activity as its
        // callback, and later calls return that same instance.
        if (activityDelegate == null) {
            activityDelegate = ActivityDelegateImpl(this)
        }
        return activityDelegate!!
    }

    override fun displayError(error: String) {
        // An error string becomes a snackbar alert and then follows the same delegate path as any
        // other alert.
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

    /**
     * The loading manager comes from the same delegate that showLoading uses.
     */
    override fun getActivityLoadingManager(): LoadingManagerDelegateActivity {
        return mvpDelegate.getLoadingManager()
    }

    override val loadingManagerToolbarCallback: ToolbarLoadingCallback
        get() {
        // The activity itself is what the loading manager calls back into for toolbar loading.
        return this
    }

    override val alertErrorView: View
        get() {
        // Alerts are anchored on rootView from DhBaseActivityPager.
        return rootView
    }
}
