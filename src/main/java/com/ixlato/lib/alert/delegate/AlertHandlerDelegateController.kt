/*
 * Alert delegate tied to a controller's view attach and detach.
 */
package com.ixlato.lib.alert.delegate

import android.view.View

interface AlertHandlerDelegateController : AlertHandlerDelegate {
    fun onAttach(view: View)

    fun onDetach()
}
