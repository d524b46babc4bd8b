/*
 * Contract for showing one alert at a time on an attached view.
 */
package com.ixlato.lib.alert

import android.view.View

interface AlertDisplayHandler {
    fun displayAlert(alert: Alert<*>)

    fun attachView(view: View)

    fun detachView()
}
