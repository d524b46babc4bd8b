/*
 * Abstract fragment base that starts its alert and loading delegates and binds the view model in
 * onStart, then stops the delegates in onStop. The host activity is kept from onAttach to
 * onDetach, but only if it implements DhBaseActionListener. onFlowChange passes flows and that
 * listener to mvvmFlowHandler, and it throws IllegalArgumentException on a false result.
 * Disposables added through either helper go into an RxLifecycleAutoDispose built on the
 * fragment's lifecycle.
 */
package com.ixlato.lib.mvvm

import android.content.Context

import androidx.fragment.app.Fragment

import com.ixlato.lib.alert.delegate.AlertHandlerDelegate
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateFragment
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateFragmentImpl
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.rx.RxLifecycleAutoDispose
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.loading.delegate.LoadingManagerDelegate
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateFragment
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateFragmentImpl
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import io.reactivex.disposables.Disposable

import timber.log.Timber

/**
 * Base fragment that binds its view model to the alert and loading delegates
 * for as long as the fragment is started.
 */
abstract class MvvmFragment<VM : DhBaseViewModel<*>> : Fragment() {

    /**
     * Null before onAttach, after onDetach, and whenever the host does not implement
     * DhBaseActionListener; mvvmFlowHandler then receives null.
     */
    protected var baseActionListener: DhBaseActionListener? = null
        private set
    protected val rxLifecycleAutoDispose = RxLifecycleAutoDispose(lifecycle)
    protected val alertDelegate: AlertHandlerDelegateFragment = AlertHandlerDelegateFragmentImpl()
    protected val loadingManager: LoadingManagerDelegateFragment = LoadingManagerDelegateFragmentImpl()

    protected val scheduler by getKoin().inject<IObservableSchedulerRx2>()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is DhBaseActionListener) {
            baseActionListener = context
        } else {
            Timber.e("Error baseActionListener not set the activity does not extend DhBaseActionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        baseActionListener = null
    }

    override fun onStart() {
        super.onStart()

        // The delegates are started before bindViewModel runs and stopped in onStop, so every
        // start/stop cycle pairs up, and the view model is bound again on each onStart.
        alertDelegate.onStart(this)
        loadingManager.onStart(this)

        bindViewModel(alertDelegate as AlertHandlerDelegate, loadingManager as LoadingManagerDelegate, scheduler, rxLifecycleAutoDispose, viewModel,
            onState = ::onStateChange, onFlow = ::onFlowChange)

    }

    override fun onStop() {
        super.onStop()
        alertDelegate.onStop()
        loadingManager.onStop()
    }

    open fun onFlowChange(flow: Mvvm.Flow) {
        val isHandled = mvvmFlowHandler(baseActionListener, flow)
        require(isHandled) {
            "Error with Fragment Mvvm.Flow, $flow was not handled. Override and do it"
        }
    }

    abstract fun onStateChange(state: Mvvm.State)

    abstract val viewModel: VM

    protected fun addToDisposables(disposable: Disposable) {
        rxLifecycleAutoDispose.add(disposable, this)
    }

    @JvmName("addDisposableKt")
    protected fun Disposable.addDisposable() {
        // this@MvvmFragment names the fragment as owner, because plain this here is the receiver
        // Disposable.
        rxLifecycleAutoDispose.add(this, this@MvvmFragment)
    }

}
