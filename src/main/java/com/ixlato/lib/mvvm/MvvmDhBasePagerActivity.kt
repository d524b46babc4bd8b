/*
 * Abstract pager activity base that binds its view model once in onCreate, passing the activity's
 * own alert handler and loading manager, with states going to onStateChange and flows to
 * onFlowChange.
 */
package com.ixlato.lib.mvvm

import android.os.Bundle

import com.ixlato.lib.component.ui.DhBaseActivityPager

//base pagerActivity with a MvvmComponent
abstract class MvvmDhBasePagerActivity<VM : DhBaseViewModel<*>> : DhBaseActivityPager() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bindViewModel(
            getAlertHandler(), getActivityLoadingManager(), scheduler, rxLifecycleAutoDispose,
            viewModel, onState = ::onStateChange, onFlow = ::onFlowChange
        )
    }

    open fun onFlowChange(flow: Mvvm.Flow) {
        // The activity itself acts as the flow listener, and a false result makes require throw
        // IllegalArgumentException.
        val isHandled = mvvmFlowHandler(this, flow)
        require(isHandled) {
            "Error with Activity Mvvm.Flow, ${flow} was not handled. Override and do it"
        }
    }

    abstract fun onStateChange(state: Mvvm.State)


    abstract val viewModel: VM
}
