/*
 * Lets a screen component hand an alert over for display.
 */
package com.ixlato.lib.alert.delegate

import com.ixlato.lib.alert.Alert

interface AlertHandlerDelegate {
    fun displayError(alert: Alert<*>)
}
