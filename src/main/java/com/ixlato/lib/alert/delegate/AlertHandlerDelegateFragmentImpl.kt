/*
 * Shows alerts on a fragment's view between onStart and onStop, creating a display handler per
 * start and discarding it on stop.
 */
package com.ixlato.lib.alert.delegate

import androidx.fragment.app.Fragment

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.AlertDisplayHandler
import com.ixlato.lib.alert.AlertDisplayHandlerImpl

class AlertHandlerDelegateFragmentImpl : AlertHandlerDelegateFragment {
    private var alertHandler: AlertDisplayHandler? = null

    @Suppress("DEPRECATION")
    override fun onStart(fragment: Fragment) {
        if (alertHandler == null) {
            alertHandler = AlertDisplayHandlerImpl()
        }

        // Throws if the fragment has no view yet, so call this only after its view exists.
        alertHandler?.attachView(fragment.view!!)
    }

    override fun onStop() {
        alertHandler?.detachView()
        alertHandler = null
    }

    override fun displayError(alert: Alert<*>) {
        alertHandler?.displayAlert(alert)
    }
}
