/*
 * Lists the lifecycle hooks a Conductor controller forwards to its MVP delegate, plus the
 * presenter, alerts and loading. onActivityResult and onRequestPermissionsResult take no
 * arguments. In ControllerDelegateImpl they only call onAttach.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp

interface ControllerDelegate<V: Mvp.View, P: Mvp.Presenter<in V>> {

    fun onCreateView()

    fun onActivityResult()

    fun onRequestPermissionsResult()

    fun onAttach()

    fun onDetach()

    fun onRestoreViewState(savedViewState: Bundle)

    fun onSaveViewState(outState: Bundle)

    fun onDestroyView()

    fun getPresenter(): P

    fun displayAlert(alert: Alert<*>)

    fun showLoading(loadingType: LoadingType, show: Boolean)
}
