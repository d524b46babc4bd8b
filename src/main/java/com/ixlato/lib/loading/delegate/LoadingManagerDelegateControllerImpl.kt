/*
 * Controller implementation that splits loadings by level. Content-level types go to its own
 * LoadingTagManager and are drawn on the controller, while other types are forwarded to the host
 * activity's delegate. Both are keyed by the controller's instanceId unless a tag is given, which
 * lets onDetach clear what the controller started in both places. Calls made while detached are
 * dropped.
 */
package com.ixlato.lib.loading.delegate

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.loading.LoadingTagManager
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.showLoadingExt

import timber.log.Timber

class LoadingManagerDelegateControllerImpl: LoadingManagerDelegateController, LoadingTagManager.LoadingCallback {

    private var controller: Controller? = null
    private val loadingManager: LoadingTagManager = LoadingTagManager()

    private val controllerTag: String
        get() = controller?.instanceId ?: ""

    override fun onAttach(controller: Controller) {
        this.controller = controller
        loadingManager.loadingCallback = this
    }

    override fun onDetach() {
        // Tags are stopped before the callback and controller are cleared, since controllerTag
        // reads controller and would become empty afterwards.
        loadingManager.stopLoadingByTag(controllerTag)
        activityLoadingManager?.stopAllLoading(controllerTag)
        loadingManager.loadingCallback = null
        controller = null
    }

    override fun toggleLoading(loadingType: LoadingType, show: Boolean, tag: String?) {
        if (controller != null) {
            if (loadingType.isContentLevel()) {
                loadingManager
                    .toggleLoading(
                        tag = tag ?: this.controllerTag,
                        loadingType = loadingType,
                        show = show
                    )
            } else {
                activityLoadingManager
                    ?.toggleLoading(
                        loadingType = loadingType,
                        show = show,
                        tag = tag ?: this.controllerTag
                    )
            }
        }
    }

    /**
     * Resolved on each use from the controller's activity. An activity that does not implement
     * ActivityLoadingManagerProvider gives null after an error is logged, so activity-level
     * requests are skipped.
     */
    private val activityLoadingManager: LoadingManagerDelegateActivity?
        get() {
            return controller?.activity?.let {
                when (it) {
                   is ActivityLoadingManagerProvider -> it.getActivityLoadingManager()
                    else -> {
                        Timber.e("Error cannot handle Activity level loading on Controller: $it")
                        null
                    }
                }
            }
        }

    override fun toggleLoadingCallback(loadingType: LoadingType, show: Boolean) {
        controller?.showLoadingExt(loadingType, show)
    }
}
