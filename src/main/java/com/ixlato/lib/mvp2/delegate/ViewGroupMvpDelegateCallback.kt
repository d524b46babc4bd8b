/*
 * Adds to the host contract its delegate and hooks that run the superclass's own state saving and
 * restoring.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Parcelable
import com.ixlato.lib.mvp2.Mvp

interface ViewGroupMvpDelegateCallback<V : Mvp.View, P : Mvp.Presenter<out V>> : MvpDelegateCallback<V, P> {
    val mvpDelegate: ViewMvpDelegate<*, P>
    fun superOnRestoreInstanceState(state: Parcelable)
    fun superOnSaveInstanceState(): Parcelable?
}
