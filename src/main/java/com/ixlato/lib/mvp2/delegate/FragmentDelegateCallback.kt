package com.ixlato.lib.mvp2.delegate

import com.ixlato.lib.mvp2.Mvp

/**
 * Unlike the Activity callback, this one supplies no toolbar loading callback.
 */
interface FragmentDelegateCallback<V: Mvp.View, P: Mvp.Presenter<out V>>: MvpDelegateCallback<V, P> {

    /**
     * Internal method used by Fragment not intended to be override by the concrete implementation
     */
    val mvpDelegate: FragmentDelegate<*,P>

}
