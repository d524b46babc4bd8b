/*
 * ViewGroup implementation following the same split as the other delegates. Content-level loadings
 * live in its own LoadingTagManager and are drawn on the view, while others go to the activity
 * delegate found through the view's context. Attaching to the window binds the view and the
 * callback; detaching stops the view's tag in both managers before unbinding.
 */
package com.ixlato.lib.loading.delegate

import android.view.ViewGroup

import com.ixlato.lib.loading.LoadingTagManager
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.showLoadingExt

import timber.log.Timber

class LoadingManagerDelegateViewGroupImpl: LoadingManagerDelegateViewGroup, LoadingTagManager.LoadingCallback {

    private var viewGroup: ViewGroup? = null
    private val loadingManager: LoadingTagManager = LoadingTagManager()
    /**
     * Positive ids become the tag, so a view with id 42 is tagged "42". A view with no id
     * (View.NO_ID, -1) or id 0 falls back to its simple class name, and an unbound delegate gives
     * an empty string.
     */
    private val viewGroupTag: String
        get() {
            return if ((viewGroup?.id ?: -1) <= 0) {
                viewGroup?.javaClass?.simpleName ?: ""
            } else {
                viewGroup?.id.toString()
            }
        }

    override fun onAttachedToWindow(viewGroup: ViewGroup) {
        this.viewGroup = viewGroup
        loadingManager.loadingCallback = this
    }

    override fun onDetachedFromWindow() {
        loadingManager.stopLoadingByTag(viewGroupTag)
        activityLoadingManager?.stopAllLoading(viewGroupTag)
        loadingManager.loadingCallback = null
        viewGroup = null
    }

    override fun toggleLoading(loadingType: LoadingType, show: Boolean, tag: String?) {
        if (viewGroup != null) {
            if (loadingType.isContentLevel()) {
                loadingManager
                    .toggleLoading(tag = tag ?: this.viewGroupTag,
                        loadingType = loadingType,
                        show = show
                    )
            } else {
                activityLoadingManager
                    ?.toggleLoading(loadingType = loadingType,
                        show = show,
                        tag = tag ?: this.viewGroupTag
                    )
            }
        }
    }

    private val activityLoadingManager: LoadingManagerDelegateActivity?
        get() {
            // Only works when the context itself implements ActivityLoadingManagerProvider;
            // otherwise an error is logged and activity-level requests are skipped.
            return viewGroup?.context?.let {
                when (it) {
                    is ActivityLoadingManagerProvider -> it.getActivityLoadingManager()
                    else -> {
                        Timber.e("Error cannot handle Activity level loading on ViewGroup: $it")
                        null
                    }
                }
            }
        }

    override fun toggleLoadingCallback(loadingType: LoadingType, show: Boolean) {
        viewGroup?.showLoadingExt(loadingType, show)
    }
}
