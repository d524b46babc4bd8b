/*
 * Bottom-navigation Conductor activity base that, in onCreate, passes its ViewModel, alert
 * handler, loading manager, scheduler and auto-dispose lifecycle to bindViewModel, with states
 * routed to onStateChange and flows to onFlowChange.
 */
package com.ixlato.lib.mvvm

import android.os.Bundle

import com.ixlato.lib.component.ui.DhBaseBottomNavigationConductorActivity

abstract class MvvmDhBaseBottomNavigationConductorActivity<VM : DhBaseViewModel<*>> : DhBaseBottomNavigationConductorActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate and reads viewModel, so the subclass must provide it by this
        // point.
        this.bindViewModel(
                this.getAlertHandler(),
                this.getActivityLoadingManager(),
                this.scheduler,
                this.rxLifecycleAutoDispose,
                this.viewModel,
                onState = this::onStateChange,
                onFlow = this::onFlowChange
        )
    }

    abstract val viewModel: VM

    abstract fun onStateChange(state: Mvvm.State)

    open fun onFlowChange(flow: Mvvm.Flow) {
        // A false result from mvvmFlowHandler means the flow went unhandled, which throws
        // IllegalArgumentException; override to handle custom Flow types first.
        if (mvvmFlowHandler(this, flow)) {
        } else {
            throw IllegalArgumentException("Error with Activity Mvvm.Flow, $flow was not handled. Override and do it")
        }
    }

}
