/*
 * Shows alerts on an attached view, removing the previously shown alert before each new one;
 * detaching removes it and forgets the view.
 */
package com.ixlato.lib.alert

import android.view.View

@Suppress("UNCHECKED_CAST")
class AlertDisplayHandlerImpl : AlertDisplayHandler {

    private var view: View? = null
    private var currentAlert: Alert<Any>? = null
    private var currentDisplay: Any? = null

    override fun displayAlert(alert: Alert<*>) {
        currentAlert?.remove(currentDisplay)
        if (view != null) {
            currentAlert = alert as Alert<Any>
            // The value returned by show is kept so it can be handed back to remove later.
            currentDisplay = alert.show(view!!)
        }
    }

    override fun attachView(view: View) {
        this.view = view
    }

    override fun detachView() {
        currentAlert?.remove(currentDisplay)
        currentAlert = null
        currentDisplay = null

        view = null
    }
}
