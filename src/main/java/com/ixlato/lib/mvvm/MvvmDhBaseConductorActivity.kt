/*
 * Conductor activity base whose onCreate gives bindViewModel the ViewModel, alert handler, loading
 * manager, scheduler and auto-dispose lifecycle, routing states to onStateChange and flows to
 * onFlowChange.
 */
package com.ixlato.lib.mvvm

import android.os.Bundle

import com.ixlato.lib.component.ui.DhBaseConductorActivity

abstract class MvvmDhBaseConductorActivity<VM : DhBaseViewModel<*>> : DhBaseConductorActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel is accessed inside onCreate, so a subclass must be able to supply it at that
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
        // Flows that mvvmFlowHandler rejects by returning false throw IllegalArgumentException;
        // subclasses override this to handle their own Flow types before falling back.
        if (mvvmFlowHandler(this, flow)) {
        } else {
            throw IllegalArgumentException("Error with Activity Mvvm.Flow, $flow was not handled. Override and do it")
        }
    }

}
