/*
 * Gives a Conductor controller its own ViewModelStore and SavedStateRegistry, following the
 * controller's lifecycle through a listener. The saved bundle is held on restore, fed to the
 * registry just before the context is available, written back on save, and the store is cleared
 * only on destroy. The controller must be a Controller and also a lifecycle, registry and store
 * owner.
 */
package com.ixlato.lib.component.conductor

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import com.bluelinelabs.conductor.Controller
import kotlin.LazyThreadSafetyMode
import timber.log.Timber

class ControllerViewModelOwner<T> (
    private val controller: T
)  : SavedStateRegistryOwner, ViewModelStoreOwner where T: Controller, T: LifecycleOwner, T: SavedStateRegistryOwner, T: ViewModelStoreOwner {

    /**
     * Created on first access without locking, so it must only be touched from one thread.
     */
    private val store: ViewModelStore by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelStore()
    }
    private val savedStateRegistryController: SavedStateRegistryController

    override fun getViewModelStore(): ViewModelStore = store
    override fun getSavedStateRegistry(): SavedStateRegistry =
        savedStateRegistryController.savedStateRegistry
    /**
     * Lifecycle is borrowed from the controller itself.
     */
    override fun getLifecycle(): Lifecycle = (controller as LifecycleOwner).lifecycle

    init {
        // The registry controller is bound to the controller as owner, so it follows the
        // controller's lifecycle.
        savedStateRegistryController = SavedStateRegistryController.create(controller as SavedStateRegistryOwner)
        controller.addLifecycleListener(object : Controller.LifecycleListener() {

            private var savedState: Bundle? = null

            override fun onRestoreInstanceState(controller: Controller, savedInstanceState: Bundle) {
                savedState = savedInstanceState
            }

            override fun preContextAvailable(controller: Controller) {
                try {
                    // Restores from an empty bundle when nothing was saved; performRestore throws
                    // if the lifecycle is no longer INITIALIZED, and that is logged instead of
                    // crashing.
                    savedStateRegistryController.performRestore(savedState ?: Bundle())
                } catch (e: RuntimeException){
                    Timber.e(e, "LifeCycle.State is not `INITIALIZED` ");
                }
            }

            override fun onSaveInstanceState(controller: Controller, outState: Bundle) {
                savedStateRegistryController.performSave(outState)
            }

            override fun preDestroy(controller: Controller) {
                // The controller outlives a state save, so its view models are kept until it is destroyed.
                store.clear()
            }
        })
    }

}
