package com.ixlato.lib.alert.delegate

import android.view.View

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.AlertDisplayHandler
import com.ixlato.lib.alert.AlertDisplayHandlerImpl

class AlertHandlerDelegateViewGroupImpl : AlertHandlerDelegateViewGroup {
    private var alertHandler: AlertDisplayHandler? = null

    /**
     * Attach the root view of the specified view, or the view itself if it has no root view
     */
    override fun onAttachedToWindow(view: View) {
        // A repeated attach reuses the handler, keeping any alert already shown.
        if (alertHandler == null) {
            alertHandler = AlertDisplayHandlerImpl()
        }

        alertHandler?.attachView(
            view.rootView ?: view
        )
    }

    override fun onDetachedFromWindow() {
        alertHandler?.detachView()
        // Dropping the handler means alerts sent while detached are ignored.
        alertHandler = null
    }

    override fun displayError(alert: Alert<*>) {
        alertHandler?.displayAlert(alert)
    }
}
