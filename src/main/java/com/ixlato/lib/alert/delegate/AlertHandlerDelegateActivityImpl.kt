/*
 * Creates a display handler on start and attaches the given view; stop detaches and drops it, so
 * alerts sent while stopped are ignored.
 */
package com.ixlato.lib.alert.delegate

import android.view.View

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.AlertDisplayHandler
import com.ixlato.lib.alert.AlertDisplayHandlerImpl

class AlertHandlerDelegateActivityImpl : AlertHandlerDelegateActivity {
    private var alertHandler: AlertDisplayHandler? = null

    override fun onStart(viewForError: View) {
        if (alertHandler == null) {
            alertHandler = AlertDisplayHandlerImpl()
        }

        alertHandler?.attachView(viewForError)
    }

    override fun onStop() {
        alertHandler?.detachView()
        // Dropping the handler makes the next onStart build a new one.
        alertHandler = null
    }

    override fun displayError(alert: Alert<*>) {
        alertHandler?.displayAlert(alert)
    }
}
