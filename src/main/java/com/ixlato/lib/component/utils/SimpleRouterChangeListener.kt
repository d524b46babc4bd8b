package com.ixlato.lib.component.utils

import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler

/***
 * Simplifies a common use case for ControllerChangeListener when we're only interested
 * in the start or stop events.
 */
open class SimpleRouterChangeListener : ControllerChangeHandler.ControllerChangeListener {

    /**
     * Forwards to the two-argument overload, which in turn calls the no-argument one. Subclasses
     * can override at whichever level they need.
     */
    override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
        onChangeCompleted(to, from)
    }

    override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
        onChangeStarted(to, from)
    }

    /**
     * Overriding this without calling super means the no-argument onChangeStarted is never
     * reached.
     */
    open fun onChangeStarted(to: Controller?, from: Controller?) {
        onChangeStarted()
    }

    open fun onChangeStarted() {
        // This is just to simplify the use case for anyone who wishes to simply listen
        // for any start or stop events without caring which controllers are being swapped.
    }

    /**
     * Overriding this without calling super means the no-argument onChangeCompleted is never
     * reached.
     */
    open fun onChangeCompleted(to: Controller?, from: Controller?) {
        onChangeCompleted()
    }

    open fun onChangeCompleted() {
        // This is just to simplify the use case for anyone who wishes to simply listen
        // for any start or stop events without caring which controllers are being swapped.
    }
}
