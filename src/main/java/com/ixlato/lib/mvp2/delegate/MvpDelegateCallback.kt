/*
 * Contract a host implements so a delegate can create its presenter and reach its views.
 */
package com.ixlato.lib.mvp2.delegate

import android.view.View
import com.ixlato.lib.mvp2.Mvp

interface MvpDelegateCallback<V : Mvp.View, P : Mvp.Presenter<out V>> {
    fun createPresenter(): P
    val presenter: P
    val mvpView: V
    val alertErrorView: View
}
