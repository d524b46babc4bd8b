/*
 * Loading delegate for a ViewGroup, tied to window attach and detach.
 */
package com.ixlato.lib.loading.delegate

import android.view.ViewGroup

interface LoadingManagerDelegateViewGroup: LoadingManagerDelegate {
    fun onAttachedToWindow(viewGroup: ViewGroup)
    fun onDetachedFromWindow()
}
