/*
 * Hook through which the activity delegate shows or hides toolbar loading.
 */
package com.ixlato.lib.loading.delegate

interface ToolbarLoadingCallback {
    fun toggleToolbarLoading(show: Boolean)
}
