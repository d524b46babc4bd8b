/*
 * Owns a display handler only between onAttach and onDetach; displayError before attach or after
 * detach does nothing because the handler is null.
 */
package com.ixlato.lib.alert.delegate

import android.view.View

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.AlertDisplayHandler
import com.ixlato.lib.alert.AlertDisplayHandlerImpl

class AlertHandlerDelegateControllerImpl : AlertHandlerDelegateController {
    private var alertHandler: AlertDisplayHandler? = null

    override fun onAttach(view: View) {
        if (alertHandler == null) {
            alertHandler = AlertDisplayHandlerImpl()
        }

        // Runs on each attach, replacing the view the existing handler targets.
        alertHandler?.attachView(view)
    }

    override fun onDetach() {
        alertHandler?.detachView()
        alertHandler = null
    }

    override fun displayError(alert: Alert<*>) {
        alertHandler?.displayAlert(alert)
    }
}
