/*
 * Activity implementation that keys loadings in its own LoadingTagManager and renders them on the
 * activity. onCreate stores the activity and the toolbar callback and registers itself as the
 * manager's callback, so display changes come back through toggleLoadingCallback. Requests made
 * before onCreate or after onDestroy are ignored because activity is null.
 */
package com.ixlato.lib.loading.delegate

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.loading.LoadingTagManager
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.showLoadingExt

class LoadingManagerDelegateActivityImpl: LoadingManagerDelegateActivity, LoadingTagManager.LoadingCallback {

    private var activity: AppCompatActivity? = null
    private val loadingManager: LoadingTagManager = LoadingTagManager()
    private var toolbarLoadingCallback: ToolbarLoadingCallback? = null

    /**
     * Default tag when callers pass none: the activity's simple class name, or an empty string
     * once detached.
     */
    private val activityTag: String
        get() = activity?.javaClass?.simpleName ?: ""

    override fun onCreate(activity: AppCompatActivity, toolbarLoadingCallback: ToolbarLoadingCallback) {
        this.activity = activity
        this.toolbarLoadingCallback = toolbarLoadingCallback
        loadingManager.loadingCallback = this
    }

    override fun onDestroy() {
        // Stops everything while the callback is still registered, then detaches; activity is
        // cleared last.
        loadingManager.stopAllLoading()
        loadingManager.loadingCallback = null
        activity = null
    }

    override fun toggleLoading(loadingType: LoadingType, show: Boolean, tag: String?) {
        activity?.let {
            loadingManager
                .toggleLoading(
                    tag = tag ?: this.activityTag,
                    loadingType = loadingType,
                    show = show
                )
        }
    }

    override fun stopAllLoading(tagToStop: String, loadingTypeToStop: LoadingType?) {
        activity?.let {
            loadingManager.stopLoadingByTag(tagToStop, loadingTypeToStop)
        }
    }

    /**
     * Toolbar loading goes to the toolbar callback; every other type is drawn on the activity
     * itself.
     */
    override fun toggleLoadingCallback(loadingType: LoadingType, show: Boolean) {
        when (loadingType) {
            is LoadingType.ToolbarLoading -> toolbarLoadingCallback?.toggleToolbarLoading(show)
            else -> activity?.showLoadingExt(loadingType, show)
        }
    }
}
