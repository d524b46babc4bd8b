/*
 * Activity-level loading delegate: it is bound to an activity and a toolbar callback in onCreate,
 * released in onDestroy, and can stop loadings by tag and optionally by type.
 */
package com.ixlato.lib.loading.delegate

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.loading.LoadingType

interface LoadingManagerDelegateActivity: LoadingManagerDelegate {
    fun onCreate(activity: AppCompatActivity, toolbarLoadingCallback: ToolbarLoadingCallback)
    fun onDestroy()
    fun stopAllLoading(tagToStop: String, loadingTypeToStop: LoadingType? = null)
}
