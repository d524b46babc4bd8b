/*
 * Lifecycle and UI calls a ViewGroup host forwards to its delegate. ViewGroupDelegateImpl
 * implements it, and ViewGroupMvpDelegateCallback.mvpDelegate uses it as its type.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Parcelable
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp

interface ViewMvpDelegate<V : Mvp.View, P : Mvp.Presenter<in V>> {
    fun onAttachedToWindow()
    fun onDetachedFromWindow()
    fun onSaveInstanceState(): Parcelable?
    fun onRestoreInstanceState(state: Parcelable)
    fun displayAlert(alert: Alert<*>)
    fun showLoading(loadingType: LoadingType, show: Boolean)
    fun getPresenter(): P
}
