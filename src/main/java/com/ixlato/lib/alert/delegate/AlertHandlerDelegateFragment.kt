/*
 * Alert delegate driven by a fragment's start and stop.
 */
package com.ixlato.lib.alert.delegate

import androidx.fragment.app.Fragment

interface AlertHandlerDelegateFragment : AlertHandlerDelegate {
    fun onStart(fragment: Fragment)

    fun onStop()
}
