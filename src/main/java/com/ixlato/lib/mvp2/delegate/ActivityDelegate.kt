/*
 * Lists the lifecycle hooks an activity forwards to its MVP delegate, plus access to the
 * presenter, alerts and loading. In ActivityDelegateImpl, getPresenter, getLoadingManager and
 * displayAlert throw until onCreate has run.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity
import com.ixlato.lib.mvp2.Mvp

interface ActivityDelegate<V: Mvp.View,P: Mvp.Presenter<in V>> {

    fun onCreate(savedInstanceState: Bundle?)

    fun onStart()

    fun onStop()

    fun onSaveInstanceState(outState: Bundle?)

    fun onDestroy()

    fun getPresenter(): P

    fun displayAlert(alert: Alert<*>)

    fun showLoading(loadingType: LoadingType, show: Boolean)

    fun getLoadingManager(): LoadingManagerDelegateActivity

}
