/*
 * Tracker event for the remember-me toggle, with a fixed name and the checkbox state as data.
 */
package com.ixlato.nationwide.analytics.myChart

import com.ixlato.lib.analytics.tracker.DhTracker

data class MyChartRememberMeClicked(val isChecked: Boolean): DhTracker.Event() {
    /**
     * Boolean.toString gives exactly true or false as the data.
     */
    override fun getDuetData(): String = isChecked.toString()

    override fun getDuetName(): String = MYCHART_LOGIN_REMEMBER_CLICKED

    companion object {
        private const val MYCHART_LOGIN_REMEMBER_CLICKED = "mychart_login_remember_clicked"
    }
}
