/*
 * Activity base that, in onCreate, hands its ViewModel, alert handler, loading manager, scheduler
 * and auto-dispose lifecycle to bindViewModel, sending states to onStateChange and flows to
 * onFlowChange.
 */
package com.ixlato.lib.mvvm

import android.os.Bundle

import com.ixlato.lib.component.ui.DhBaseActivity

abstract class MvvmDhBaseActivity<VM : DhBaseViewModel<*>> : DhBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel is read here during onCreate, so subclasses must have it ready by then.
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
        // Any flow mvvmFlowHandler does not take (it returns false) throws
        // IllegalArgumentException; subclasses with their own Flow types override this and handle
        // those first.
        if (mvvmFlowHandler(this, flow)) {
        } else {
            throw IllegalArgumentException("Error with Activity Mvvm.Flow, $flow was not handled. Override and do it")
        }
    }

}
