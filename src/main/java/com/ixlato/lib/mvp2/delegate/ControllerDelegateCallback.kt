package com.ixlato.lib.mvp2.delegate

import com.ixlato.lib.mvp2.Mvp

/**
 * The delegate casts this callback to a Conductor Controller in onAttach.
 */
interface ControllerDelegateCallback<V: Mvp.View, P: Mvp.Presenter<out V>>:MvpDelegateCallback<V, P> {

    /**
     * Internal method used by Controller not intended to be override by the concrete implementation
     */
    val mvpDelegate: ControllerDelegate<*,P>

}
