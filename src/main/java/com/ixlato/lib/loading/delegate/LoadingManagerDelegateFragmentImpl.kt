/*
 * Fragment implementation: content-level loadings are tracked in its own LoadingTagManager and
 * drawn on the fragment, and other levels are passed to the host activity's delegate. onStart
 * binds the fragment and registers the callback. onStop stops this fragment's tag in both
 * managers, so its loadings do not outlive the started fragment. Requests made while unbound are
 * ignored.
 */
package com.ixlato.lib.loading.delegate

import androidx.fragment.app.Fragment

import com.ixlato.lib.loading.LoadingTagManager
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.showLoadingExt

import timber.log.Timber

class LoadingManagerDelegateFragmentImpl: LoadingManagerDelegateFragment, LoadingTagManager.LoadingCallback {

    private var fragment: Fragment? = null
    private val loadingManager: LoadingTagManager = LoadingTagManager()
    /**
     * Uses the fragment's tag when it is non-empty, else its simple class name. For example, a
     * fragment added with tag "details" yields "details", one added without a tag yields its class
     * name, and an unbound delegate yields an empty string.
     */
    private val fragmentTag: String
        get() = fragment?.let {
            when {
                it.tag.isNullOrEmpty() -> it.javaClass.simpleName
                else -> it.tag
            } ?: ""
        } ?: ""

    override fun onStart(fragment: Fragment) {
        this.fragment = fragment
        loadingManager.loadingCallback = this
    }

    override fun onStop() {
        loadingManager.stopLoadingByTag(fragmentTag)
        activityLoadingManager?.stopAllLoading(fragmentTag)
        loadingManager.loadingCallback = null
        fragment = null
    }

    override fun toggleLoading(loadingType: LoadingType, show: Boolean, tag: String?) {
        if (fragment != null) {
            if (loadingType.isContentLevel()) {
                loadingManager.toggleLoading(
                    tag = tag ?: fragmentTag,
                    loadingType = loadingType,
                    show = show
                )
            } else {
                activityLoadingManager
                    ?.toggleLoading(
                        loadingType = loadingType,
                        show = show,
                        tag = tag ?: fragmentTag
                    )
            }
        }
    }

    /**
     * Null when the fragment has no activity. If the activity does not implement
     * ActivityLoadingManagerProvider, an error is logged and null is returned.
     */
    private val activityLoadingManager: LoadingManagerDelegateActivity?
        get() {
            return fragment?.activity?.let {
                when (it) {
                    is ActivityLoadingManagerProvider -> it.getActivityLoadingManager()
                    else -> {
                        Timber.e("Error cannot handle Activity level loading on Fragment: $it")
                        null
                    }
                }
            }
        }

    override fun toggleLoadingCallback(loadingType: LoadingType, show: Boolean) {
        fragment?.showLoadingExt(loadingType, show)
    }
}
