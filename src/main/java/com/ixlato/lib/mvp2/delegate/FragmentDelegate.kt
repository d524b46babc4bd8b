/*
 * Lists the lifecycle hooks a fragment forwards to its MVP delegate, from onViewCreated to
 * onDestroyView, plus access to the presenter, alerts and loading.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp

interface FragmentDelegate<V: Mvp.View, P: Mvp.Presenter<in V>> {

    fun onViewCreated(savedInstanceState: Bundle?)

    fun onStart()

    fun onStop()

    fun onSaveInstanceState(outState: Bundle)

    fun onDestroyView()

    fun getPresenter(): P

    fun displayAlert(alert: Alert<*>)

    fun showLoading(loadingType: LoadingType, show: Boolean)
}
