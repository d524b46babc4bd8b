/*
 * Flow carrying a Conductor Controller, with optional push and pop change handlers that default to
 * null.
 */
package com.ixlato.lib.mvvm

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler

abstract class FlowController: Mvvm.Flow {
    open fun getPopChangeHandler(): ControllerChangeHandler? = null
    open fun getPushChangeHandler(): ControllerChangeHandler? = null
    abstract fun getController(): Controller
}
