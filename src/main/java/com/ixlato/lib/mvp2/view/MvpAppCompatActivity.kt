/*
 * Base activity that acts as its own MVP view and forwards lifecycle, alert and loading calls to
 * an ActivityDelegate built on first use. Each lifecycle override calls super first, then the
 * delegate. Subscriptions are registered with an RxLifecycleAutoDispose bound to the activity
 * lifecycle, together with the lifecycle state current when they are added. Toolbar loading is
 * routed back to this activity through ToolbarLoadingCallback.
 */
package com.ixlato.lib.mvp2.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.rx.RxLifecycleAutoDispose
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ActivityDelegate
import com.ixlato.lib.mvp2.delegate.ActivityDelegateCallback
import com.ixlato.lib.mvp2.delegate.ActivityDelegateImpl
import io.reactivex.disposables.Disposable
import timber.log.Timber

abstract class MvpAppCompatActivity<V : Mvp.View, P : Mvp.Presenter<V>> : AppCompatActivity(),
    Mvp.View, ActivityDelegateCallback<V, P>, ToolbarLoadingCallback {

    private var activityDelegate: ActivityDelegate<in V, out P>? = null

    private val rxLifecycleAutoDispose = RxLifecycleAutoDispose(lifecycle)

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
        get() {
        return mvpDelegate.getPresenter()
    }

    override val mvpView: V
        get() {
        // The cast is unchecked, so a subclass must itself implement V; otherwise the mismatch
        // only surfaces where the result is used as V.
        @Suppress("UNCHECKED_CAST")
        return this as V
    }

    override val mvpDelegate: ActivityDelegate<*, P>
        get() {
        // The first access of mvpDelegate, at the latest in onCreate, builds the delegate with
        // this activity as its callback, and later accesses reuse it.
        if (activityDelegate == null) {
            activityDelegate = ActivityDelegateImpl(this)
        }
        @Suppress("UNCHECKED_CAST")
        return (activityDelegate) as ActivityDelegate<*, P>
    }

    /* Disposable functions*/

    protected fun addToDisposables(disposable: Disposable) {
        // The lifecycle state is read at the moment of the call and handed over with the
        // disposable.
        val currentState = lifecycle.currentState
        rxLifecycleAutoDispose.add(disposable, currentState)
    }

    @JvmName("addDisposableKt")
    protected fun Disposable.addDisposable() {
        val currentState = lifecycle.currentState
        rxLifecycleAutoDispose.add(this, currentState)
    }

    /* Loading Functions */

    override fun displayError(error: String) = displayAlert(Alert.SnackbarMessage(error))

    override fun displayAlert(alert: Alert<*>) = mvpDelegate.displayAlert(alert)

    /**
     * Generic progress is always shown as toolbar loading.
     */
    override fun showProgress(show: Boolean) = showLoading(LoadingType.ToolbarLoading, show)

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        mvpDelegate.showLoading(loadingType, show)
    }

    override fun toggleToolbarLoading(show: Boolean) {
        //need to override this method in your activity to show toolbar loading
        Timber.e("Error need to override the toggleToolbarLoading in the MvpAppCompatActivity to show toolbar loading")
    }

    override fun getActivityLoadingManager(): LoadingManagerDelegateActivity {
        return mvpDelegate.getLoadingManager()
    }

    override val loadingManagerToolbarCallback: ToolbarLoadingCallback
        get() {
        return this
    }

    override val alertErrorView: View
        get() {
        // Looks up the content frame on the activity first and falls back to the decor view; the
        // !! throws a NullPointerException if neither finds it.
        return findViewById(android.R.id.content) ?: window
            .decorView
            .findViewById(android.R.id.content)!!
    }
}
