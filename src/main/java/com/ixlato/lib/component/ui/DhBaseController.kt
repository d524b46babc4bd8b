/*
 * Base class for Conductor controllers that connects view attach and detach to an alert delegate,
 * a loading manager and the hosting activity as an action listener. It gives subclasses a
 * scheduler resolved from Koin and a place to register Rx disposables, which are tracked against
 * the controller's lifecycle. onCreateView calls the subclass's inflateView and then the
 * onPostCreateView hook. The ViewModel store and the saved-state registry both come from one
 * ControllerViewModelOwner built with this controller.
 */
package com.ixlato.lib.component.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner
import com.bluelinelabs.conductor.archlifecycle.LifecycleController
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateController
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateControllerImpl
import com.ixlato.lib.component.conductor.ControllerViewModelOwner
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.rx.RxLifecycleAutoDispose
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateController
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateControllerImpl
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.Disposable
import org.koin.core.Koin
import org.koin.core.scope.Scope
import timber.log.Timber

abstract class DhBaseController : LifecycleController, ViewModelStoreOwner, SavedStateRegistryOwner {

    private var baseActionListenerField: DhBaseActionListener? = null

    private val viewModelOwner = ControllerViewModelOwner<DhBaseController>(this)
    protected val rxLifecycleAutoDispose: RxLifecycleAutoDispose = RxLifecycleAutoDispose(lifecycle)

    /**
     * Non-null only between onAttach and onDetach, and only when the activity implements
     * DhBaseActionListener. The setter is private, so subclasses can read it but not replace it.
     */
    protected var baseActionListener: DhBaseActionListener?
        get() = baseActionListenerField
        private set(value) {
            baseActionListenerField = value
        }

    private val rootScope: Koin = koin
    /**
     * Resolved from the root Koin container on first access and cached. LazyThreadSafetyMode.NONE
     * adds no locking, so concurrent first reads could each resolve an instance.
     */
    protected val scheduler: IObservableSchedulerRx2 by lazy(LazyThreadSafetyMode.NONE) {
        rootScope.get<IObservableSchedulerRx2>()
    }

    protected abstract fun inflateView(inflater: LayoutInflater, container: ViewGroup): View

    protected val alertDelegate: AlertHandlerDelegateController =
        AlertHandlerDelegateControllerImpl()
    protected val loadingManager: LoadingManagerDelegateController =
        LoadingManagerDelegateControllerImpl()

    constructor()

    constructor(args: Bundle?) : super(args)

    /**
     * Builds a fresh Bundle and applies the lambda to it, so callers can write a block such as
     * putString("id", "x") instead of creating the Bundle themselves.
     */
    constructor(args: Bundle.() -> Unit) : this(Bundle().apply(args))

    /**
     * Throws NullPointerException while the controller has no activity, for example before it is
     * first attached.
     */
    open val context: Context
        get() = activity!!

    /**
     * Fails with a cast exception unless the host activity is an AppCompatActivity.
     */
    open val fragmentManager: FragmentManager
        get() = (activity as AppCompatActivity).supportFragmentManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflateView(inflater, container)
        onPostCreateView(view, container)
        return view
    }

    protected open fun onPostCreateView(view: View, container: ViewGroup) {}

    override fun onAttach(view: View) {
        super.onAttach(view)
        // If the activity does not implement the interface, the listener stays null and only an
        // error is logged, so code reading it must handle null.
        if (activity is DhBaseActionListener) {
            baseActionListener = activity as DhBaseActionListener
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
        // Clearing the listener means the detached controller keeps no reference to the activity
        // through it.
        baseActionListener = null
    }

    /** Returns a string value from strings.xml */
    fun getString(@StringRes stringResId: Int): String =
        resources?.getString(stringResId) ?: "".apply { Timber.d("Error getting string!") }

    /** Returns a string value from a string format resource. */
    fun getString(@StringRes stringResId: Int, vararg args: Any): String =
        resources?.getString(stringResId, *args) ?: "".apply { Timber.d("Error getting string!") }

    /** Returns resource CharSequence */
    fun getText(@StringRes resId: Int): CharSequence =
        resources?.getText(resId) ?: "".apply { Timber.d("Error getting text!") }

    protected fun addToDisposables(disposable: Disposable) {
        // Passes the disposable to rxLifecycleAutoDispose together with the lifecycle state at the
        // moment of the call. The addDisposable extension below follows the same path.
        rxLifecycleAutoDispose.add(disposable, lifecycle.currentState)
    }

    @JvmName("addDisposableKt")
    protected fun Disposable.addDisposable() {
        rxLifecycleAutoDispose.add(this, lifecycle.currentState)
    }

    protected fun LayoutInflater.inflate(
        @LayoutRes resource: Int,
        viewGroup: ViewGroup,
        attachToRoot: Boolean = false,
        viewSetup: ((View) -> Unit)? = null
    ): View {
        // This call resolves to LayoutInflater's own member inflate, because members win over
        // extensions, so the method does not call itself.
        val view = inflate(resource, viewGroup, attachToRoot)
        // When attachToRoot is true, LayoutInflater returns viewGroup rather than the new layout,
        // so viewSetup then receives the container.
        viewSetup?.invoke(view)
        return view
    }

    override fun getViewModelStore(): ViewModelStore = viewModelOwner.viewModelStore

    override fun getSavedStateRegistry(): SavedStateRegistry = viewModelOwner.savedStateRegistry
}
