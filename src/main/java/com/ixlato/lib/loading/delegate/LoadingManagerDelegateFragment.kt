/*
 * Loading delegate for a fragment, bound in onStart and released in onStop.
 */
package com.ixlato.lib.loading.delegate

import androidx.fragment.app.Fragment

interface LoadingManagerDelegateFragment: LoadingManagerDelegate {
    fun onStart(fragment: Fragment)
    fun onStop()
}
