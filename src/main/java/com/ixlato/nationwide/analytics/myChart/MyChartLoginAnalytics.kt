/*
 * Tracker event for a login attempt: the success flag picks the event name, and the view model
 * state supplies the login method as data.
 */
package com.ixlato.nationwide.analytics.myChart

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginViewModel

data class MyChartLoginAnalytics(private val success: Boolean, private val state: EpicLoginViewModel.State): DhTracker.Event() {

    /**
     * Both Boolean cases are covered, so no else branch is needed.
     */
    override fun getDuetName(): String = when (success) {
            true -> "mychart_login_success"
            false -> "mychart_login_failure"
        }

    /**
     * Only the three logged-in states get a method name; every other state reports unknown.
     */
    override fun getDuetData(): String = when (state) {
            EpicLoginViewModel.State.LoggedInByFingerprint -> MY_CHART_BIOMETRICS
            EpicLoginViewModel.State.LoggedInByPasscode -> MY_CHART_PASSCODE
            EpicLoginViewModel.State.LoggedInByUsername -> MY_CHART_USERNAME
            else -> MY_CHART_UNKNOWN
        }

    companion object {
        private const val MY_CHART_BIOMETRICS = "biometrics"
        private const val MY_CHART_PASSCODE = "passcode"
        private const val MY_CHART_UNKNOWN = "unknown"
        private const val MY_CHART_USERNAME = "username"
    }
}
