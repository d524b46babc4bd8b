/*
 * A base Conductor controller that builds its view through a subclass hook and also serves as the
 * ViewModel store and saved-state registry owner by handing both to a ControllerViewModelOwner.
 * View creation runs inflateView and then onPostCreateView on the inflated view. On attach it
 * picks up the activity as the action listener and attaches the alert and loading delegates, and
 * on detach it undoes all three. Rx disposables are passed to rxLifecycleAutoDispose together with
 * the lifecycle state current at registration. The scheduler is resolved from Koin only on first
 * read.
 */
package com.ixlato.lib.component.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner

import com.bluelinelabs.conductor.archlifecycle.LifecycleRestoreViewOnCreateController
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateController
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateControllerImpl
import com.ixlato.lib.component.conductor.ControllerViewModelOwner
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.rx.RxLifecycleAutoDispose
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateController
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateControllerImpl
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import io.reactivex.disposables.Disposable

import timber.log.Timber

/**
 * Base [ViewModelStoreOwner] for conductor. Handles [Lifecycle] changes.
 */
abstract class DhBaseRestoreViewOnCreateController : LifecycleRestoreViewOnCreateController,
	ViewModelStoreOwner, SavedStateRegistryOwner {

	constructor() : super()

	constructor(args: Bundle?) : super(args)

	/**
	 * Set only between onAttach and onDetach, and only when the activity implements
	 * DhBaseActionListener; otherwise it stays null.
	 */
	protected var baseActionListener: DhBaseActionListener? = null
		private set

	private val viewModelOwner: ControllerViewModelOwner<DhBaseRestoreViewOnCreateController> =
		ControllerViewModelOwner(this)

	/**
	 * The lifecycle is read while this object is still being constructed, which is what the
	 * suppressed warning refers to.
	 */
	@Suppress("LeakingThis")
	protected val rxLifecycleAutoDispose: RxLifecycleAutoDispose = RxLifecycleAutoDispose(lifecycle)
	/**
	 * A Koin Lazy, so the scheduler is looked up on first access to scheduler rather than at
	 * construction.
	 */
	private val schedulerDelegate: Lazy<IObservableSchedulerRx2>

	protected val alertDelegate: AlertHandlerDelegateController
	protected val loadingManager: LoadingManagerDelegateController

	init {
		val koin = getKoin()

		schedulerDelegate = koin.inject()

		alertDelegate = AlertHandlerDelegateControllerImpl()
		loadingManager = LoadingManagerDelegateControllerImpl()
	}

	protected abstract fun inflateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View

	protected open fun onPostCreateView(view: View, container: ViewGroup, savedViewState: Bundle?) {}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup,
		savedViewState: Bundle?
	): View {
		// The subclass inflates first, so onPostCreateView always receives a view that already
		// exists.
		val view = inflateView(inflater, container, savedViewState)
		onPostCreateView(view, container, savedViewState)
		return view
	}

	override fun onAttach(view: View) {
		super.onAttach(view)
		val currentActivity = activity
		// If the activity does not implement the interface, only an error is logged and the
		// listener stays null.
		if (currentActivity is DhBaseActionListener) {
			baseActionListener = currentActivity
		} else {
			Timber.e("Error baseActionListener not set the activity does not extend DhBaseActionListener")
		}
		alertDelegate.onAttach(view)
		loadingManager.onAttach(this)
	}

	override fun onDetach(view: View) {
		super.onDetach(view)
		alertDelegate.onDetach()
		loadingManager.onDetach()
		// Cleared after the delegates detach so the controller holds no activity reference while
		// detached.
		baseActionListener = null
	}

	protected fun addToDisposables(disposable: Disposable) {
		// The state passed is the one current when the disposable is registered, not when it was
		// created; addDisposableKt behaves identically.
		rxLifecycleAutoDispose.add(disposable, lifecycle.currentState)
	}

	protected fun addDisposableKt(disposable: Disposable) {
		rxLifecycleAutoDispose.add(disposable, lifecycle.currentState)
	}

	override fun getViewModelStore(): ViewModelStore {
		return viewModelOwner.viewModelStore
	}

	override fun getSavedStateRegistry(): SavedStateRegistry {
		return viewModelOwner.savedStateRegistry
	}

	/**
	 * Reading this the first time triggers the Koin lookup held in schedulerDelegate.
	 */
	protected val scheduler: IObservableSchedulerRx2
		get() = schedulerDelegate.value
}
