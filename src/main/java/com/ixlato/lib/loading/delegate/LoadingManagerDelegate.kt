/*
 * Common contract for showing or hiding one loading type under an optional tag.
 */
package com.ixlato.lib.loading.delegate

import com.ixlato.lib.loading.LoadingType

interface LoadingManagerDelegate {
    fun toggleLoading(loadingType: LoadingType, show: Boolean, tag: String? = null)
}
