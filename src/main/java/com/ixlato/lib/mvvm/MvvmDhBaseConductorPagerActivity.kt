/*
 * Conductor pager activity base whose onCreate binds its ViewModel through bindViewModel, together
 * with the alert handler, loading manager, scheduler and auto-dispose lifecycle, sending states to
 * onStateChange and flows to onFlowChange.
 */
package com.ixlato.lib.mvvm

import android.os.Bundle

import com.ixlato.lib.component.ui.DhBaseConductorPagerActivity

abstract class MvvmDhBaseConductorPagerActivity<VM : DhBaseViewModel<*>> : DhBaseConductorPagerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and reads viewModel, which the subclass must therefore have
        // ready during onCreate.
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
        // When mvvmFlowHandler returns false the flow is unhandled and IllegalArgumentException is
        // thrown; override to cover custom Flow types first.
        if (mvvmFlowHandler(this, flow)) {
        } else {
            throw IllegalArgumentException("Error with Activity Mvvm.Flow, $flow was not handled. Override and do it")
        }
    }

}
