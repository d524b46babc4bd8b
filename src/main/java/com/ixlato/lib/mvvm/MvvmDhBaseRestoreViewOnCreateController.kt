/*
 * Abstract controller base on DhBaseRestoreViewOnCreateController that binds its view model in
 * each onAttach and routes flows through mvvmFlowHandler with baseActionListener, throwing
 * IllegalArgumentException when a flow is not handled.
 */
package com.ixlato.lib.mvvm

import android.view.View

import com.ixlato.lib.component.ui.DhBaseRestoreViewOnCreateController

abstract class MvvmDhBaseRestoreViewOnCreateController<VM : DhBaseViewModel<*>> : DhBaseRestoreViewOnCreateController() {

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Binding runs on every attach rather than once per creation.
        bindViewModel(alertDelegate, loadingManager, scheduler, rxLifecycleAutoDispose, viewModel,
            onState = ::onStateChange, onFlow =  ::onFlowChange
        )
    }

    open fun onFlowChange(flow: Mvvm.Flow) {
        val isHandled = mvvmFlowHandler(baseActionListener, flow)
        require(isHandled) {
            "Error with ViewGroup Mvvm.Flow, $flow was not handled. Override and do it"
        }
    }

    abstract fun onStateChange(state: Mvvm.State)

    abstract val viewModel: VM

}
